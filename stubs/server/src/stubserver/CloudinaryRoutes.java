package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Part of stubs/server (see StubServer): the image host. POST /v1_1/CLOUD/image/upload with the image as the body
 * (parameters in the query, optional public_id) stores it and answers its public_id, url, width and height
 * (read from the image header). GET /res/CLOUD/image/upload/[TRANSFORMATION/][vVERSION/]PUBLIC_ID.FORMAT
 * answers the stored bytes; GET /res/CLOUD/image/fetch/[TRANSFORMATION/]URL-ENCODED-URL redirects to that image.
 * Images are delivered at their own size (transformations are not applied).
 */
class CloudinaryRoutes {
    private static final class Image {
        final byte[] bytes;
        final String format;

        Image(byte[] bytes, String format) {
            this.bytes = bytes;
            this.format = format;
        }
    }

    /** Stored uploads by "CLOUD/PUBLIC_ID". */
    private final Map<String, Image> images = new ConcurrentHashMap<>();

    void register(StubServer server) {
        server.route("/v1_1/", exchange -> upload(server, exchange));
        server.route("/res/", this::deliver);
    }

    private void upload(StubServer server, HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        // "", "v1_1", CLOUD, "image", "upload"
        if (!"POST".equals(exchange.getRequestMethod()) || path.length != 5 || !"upload".equals(path[4])) {
            StubServer.error(exchange, 404, "Not found");
            return;
        }
        String cloud = path[2];
        byte[] bytes = StubServer.body(exchange);
        JsonObject answer = new JsonObject();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                StubServer.error(exchange, 400, "Invalid image file");
                return;
            }
            ImageReader reader = readers.next();
            reader.setInput(in);
            answer.addProperty("width", reader.getWidth(0));
            answer.addProperty("height", reader.getHeight(0));
            String format = reader.getFormatName().toLowerCase();
            format = format.equals("jpeg") ? "jpg" : format;
            String publicId = StubServer.query(exchange).get("public_id");
            if (publicId == null || publicId.isEmpty()) {
                publicId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            }
            long version = System.currentTimeMillis() / 1000;
            images.put(cloud + "/" + publicId, new Image(bytes, format));

            answer.addProperty("public_id", publicId);
            answer.addProperty("url", server.base() + "/res/" + cloud + "/image/upload/v" + version + "/" + publicId + "." + format);
        }
        StubServer.json(exchange, 200, answer);
    }

    private void deliver(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().split("/");
        // "", "res", CLOUD, "image", TYPE, ..., SOURCE
        if (path.length < 6 || !"image".equals(path[3])) {
            StubServer.error(exchange, 404, "Not found");
            return;
        }
        String source = URLDecoder.decode(path[path.length - 1], StandardCharsets.UTF_8);
        if ("fetch".equals(path[4])) {
            StubServer.redirect(exchange, source);
            return;
        }
        int dot = source.lastIndexOf('.');
        Image image = "upload".equals(path[4]) ? images.get(path[2] + "/" + (dot < 0 ? source : source.substring(0, dot))) : null;
        if (image == null) {
            StubServer.error(exchange, 404, "Resource not found - " + source);
            return;
        }
        StubServer.send(exchange, 200, "image/" + (image.format.equals("jpg") ? "jpeg" : image.format), image.bytes);
    }
}
