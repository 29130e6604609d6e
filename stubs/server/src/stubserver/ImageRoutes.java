package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Part of stubs/server (see StubServer): GET /images/NAME.png, for an image that a seed file names,
 * answers a solid-colour PNG whose colour follows from NAME; other names are not found; banners ("topbanner...") are wide, slides and backgrounds ("slide_",
 * "bg_") landscape, anything else a square icon.
 */
class ImageRoutes {
    private final Map<String, byte[]> images = new HashMap<>();
    private final Set<String> seeded = new HashSet<>();

    void register(StubServer server) {
        Matcher named = Pattern.compile("/images/([^\"/]+\\.png)").matcher(StubServer.seedText());
        while (named.find()) {
            seeded.add(named.group(1));
        }
        server.route("/images/", this::handle);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        if (!seeded.contains(name)) {
            StubServer.send(exchange, 404, "text/plain", "no such image".getBytes());
            return;
        }
        byte[] png = images.get(name);
        if (png == null) {
            png = draw(name);
            images.put(name, png);
        }
        StubServer.send(exchange, 200, "image/png", png);
    }

    private static byte[] draw(String name) throws IOException {
        int width = 96;
        int height = 96;
        if (name.startsWith("topbanner")) {
            width = 640;
            height = 100;
        } else if (name.startsWith("slide_") || name.startsWith("bg_")) {
            width = 480;
            height = 320;
        }
        float hue = (name.hashCode() & 0xffff) / (float) 0xffff;
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.85f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
