package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Part of stubs/server (see StubServer): the old API under /api/v2/, read by the app's ApiClient.
 * Users and their init (colours, globals, tabs) and the tab content come from seed/old.json; likes
 * (one per device), comments and registered devices are kept in memory per user. Image and page
 * paths in the seed ("/images/...", "/api/...") are answered as absolute URLs of this server.
 */
class OldApiRoutes {
    private static final String PREFIX = "/api/v2/";

    private final JsonObject seed = StubServer.seed("old");
    private final JsonObject content = seed.getAsJsonObject("content");
    /** user/type/typeId → devices that like it */
    private final Map<String, Set<String>> likes = new HashMap<>();
    /** user/type/typeId → comments, oldest first */
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** user → registered push ids */
    private final Map<String, Set<String>> devices = new HashMap<>();
    private int lastCommentId;

    void register(StubServer server) {
        server.route(PREFIX, this::handle);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path[0].equals("users") && path.length == 2) {
            JsonElement user = seed.getAsJsonObject("users").get(path[1]);
            answer(exchange, user);
            return;
        }
        String user = path[0];
        if (!seed.getAsJsonObject("init").has(user) || path.length < 2) {
            StubServer.error(exchange, 404, "no such user or route");
            return;
        }
        String route = path[1];
        String key = path.length > 3 ? user + "/" + path[2] + "/" + path[3] : null;
        switch (route) {
            case "init":
                answer(exchange, seed.getAsJsonObject("init").get(user));
                break;
            case "homescreens":
                answer(exchange, wrap("homescreens", content.get("homescreens")));
                break;
            case "news":
            case "menus":
                answer(exchange, content.get(route));
                break;
            case "albums":
                answer(exchange, path.length == 4 && path[3].equals("photos") ? photos(path[2]) : null);
                break;
            case "lists":
                answer(exchange, path.length == 3 ? list(path[2], StubServer.query(exchange).get("parent")) : null);
                break;
            case "favorites":
                answer(exchange, favorites());
                break;
            case "pages":
                JsonElement page = path.length == 3 ? content.getAsJsonObject("pages").get(path[2]) : null;
                if (page == null) {
                    StubServer.error(exchange, 404, "no such page");
                } else {
                    StubServer.html(exchange, 200, page.getAsString());
                }
                break;
            case "likes":
                if (key == null) {
                    StubServer.error(exchange, 404, "no such item");
                    break;
                }
                Set<String> likers = likers(key);
                String device = post ? StubServer.form(exchange).get("device") : StubServer.query(exchange).get("device");
                if (post && !likers.remove(device)) {
                    likers.add(device);
                }
                JsonObject like = new JsonObject();
                like.addProperty("id", path[3]);
                like.addProperty("type", path[2]);
                like.addProperty("likes", String.valueOf(likers.size()));
                like.addProperty("liked", likers.contains(device));
                answer(exchange, like);
                break;
            case "comments":
                if (key == null) {
                    StubServer.error(exchange, 404, "no such item");
                } else if (path.length == 5 && path[4].equals("count")) {
                    JsonObject count = new JsonObject();
                    count.addProperty("count", comments(key).size());
                    answer(exchange, count);
                } else if (post) {
                    Map<String, String> form = StubServer.form(exchange);
                    String message = form.get("message");
                    if (message == null || message.trim().isEmpty()) {
                        StubServer.error(exchange, 400, "empty message");
                        break;
                    }
                    comments(key).add(comment("Guest", message, now()));
                    answer(exchange, commentList(key));
                } else {
                    answer(exchange, commentList(key));
                }
                break;
            case "devices":
                if (!post) {
                    StubServer.error(exchange, 405, "POST only");
                    break;
                }
                Set<String> ids = devices.computeIfAbsent(user, u -> new LinkedHashSet<>());
                ids.add(StubServer.form(exchange).get("reg_id"));
                JsonObject registered = new JsonObject();
                registered.addProperty("registered", ids.size());
                answer(exchange, registered);
                break;
            default:
                StubServer.error(exchange, 404, "no such route");
        }
    }

    /** The photos of one album, each naming its album. */
    private JsonElement photos(String albumId) {
        for (JsonElement album : content.getAsJsonArray("albums")) {
            JsonObject albumObject = album.getAsJsonObject();
            if (albumObject.get("id").getAsString().equals(albumId)) {
                JsonArray photos = new JsonArray();
                for (JsonElement photo : albumObject.getAsJsonArray("photos")) {
                    JsonObject copy = photo.getAsJsonObject().deepCopy();
                    copy.add("album_title", albumObject.get("title"));
                    photos.add(copy);
                }
                return wrap("photos", photos);
            }
        }
        return null;
    }

    /** A list tab's rows: the albums with their photo counts, training rows under parent, or the seed list. */
    private JsonElement list(String name, String parent) {
        if (name.equals("albums")) {
            JsonArray albums = new JsonArray();
            for (JsonElement album : content.getAsJsonArray("albums")) {
                JsonObject row = album.getAsJsonObject().deepCopy();
                row.addProperty("subtitle", row.remove("photos").getAsJsonArray().size() + " photos");
                albums.add(row);
            }
            return wrap("items", albums);
        }
        JsonObject list = content.getAsJsonObject("lists").getAsJsonObject(name);
        if (list == null || !name.equals("training")) {
            return list;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement row : list.getAsJsonArray("items")) {
            JsonElement rowParent = row.getAsJsonObject().get("parent");
            if (Objects.equals(parent, rowParent == null || rowParent.isJsonNull() ? null : rowParent.getAsString())) {
                rows.add(row);
            }
        }
        return wrap("items", rows);
    }

    /** Every item that can be a favourite, by favourite type; the app keeps the ones it marked. */
    private JsonObject favorites() {
        JsonObject lists = content.getAsJsonObject("lists");
        JsonObject favorites = new JsonObject();
        favorites.add("video", lists.getAsJsonObject("videos").get("items"));
        favorites.add("news", content.getAsJsonObject("news").get("news"));
        JsonArray images = new JsonArray();
        for (JsonElement album : content.getAsJsonArray("albums")) {
            images.addAll(photos(album.getAsJsonObject().get("id").getAsString()).getAsJsonObject().getAsJsonArray("photos"));
        }
        favorites.add("image", images);
        favorites.add("show", lists.getAsJsonObject("shows").get("items"));
        favorites.add("track", lists.getAsJsonObject("tracks").get("items"));
        favorites.add("location", lists.getAsJsonObject("locations").get("items"));
        JsonArray entries = new JsonArray();
        for (JsonElement course : lists.getAsJsonObject("courses").getAsJsonArray("items")) {
            entries.addAll(course.getAsJsonObject().getAsJsonArray("entries"));
        }
        favorites.add("coursedetail", entries);
        JsonArray submenus = new JsonArray();
        for (JsonElement category : content.getAsJsonObject("menus").getAsJsonArray("categories")) {
            submenus.addAll(category.getAsJsonObject().getAsJsonArray("submenus"));
        }
        favorites.add("menu", submenus);
        return favorites;
    }

    /** The devices liking an item, starting with as many stand-in devices as the seed counts. */
    private Set<String> likers(String key) {
        return likes.computeIfAbsent(key, k -> {
            Set<String> set = new LinkedHashSet<>();
            JsonElement seeded = content.getAsJsonObject("likes").get(k.substring(k.indexOf('/') + 1));
            for (int i = 0; seeded != null && i < seeded.getAsInt(); i++) {
                set.add("seed-" + i);
            }
            return set;
        });
    }

    private List<JsonObject> comments(String key) {
        return comments.computeIfAbsent(key, k -> {
            List<JsonObject> list = new ArrayList<>();
            JsonElement seeded = content.getAsJsonObject("comments").get(k.substring(k.indexOf('/') + 1));
            if (seeded != null) {
                for (JsonElement c : seeded.getAsJsonArray()) {
                    JsonObject o = c.getAsJsonObject();
                    list.add(comment(o.get("name").getAsString(), o.get("message").getAsString(), o.get("created").getAsString()));
                }
            }
            return list;
        });
    }

    private JsonObject comment(String name, String message, String created) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(++lastCommentId));
        comment.addProperty("name", name);
        comment.addProperty("message", message);
        comment.addProperty("created", created);
        comment.addProperty("profile_image", seed.get("comment_profile_image").getAsString());
        return comment;
    }

    private JsonObject commentList(String key) {
        JsonArray data = new JsonArray();
        for (JsonObject comment : comments(key)) {
            data.add(comment);
        }
        return wrap("data", data);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    /** 200 with the body, its seed paths made absolute; 404 when there is none. */
    private static void answer(HttpExchange exchange, JsonElement body) throws IOException {
        if (body == null) {
            StubServer.error(exchange, 404, "not found");
            return;
        }
        StubServer.json(exchange, 200, absolute(body, "http://" + exchange.getRequestHeaders().getFirst("Host")));
    }

    static JsonElement absolute(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(entry.getValue(), base));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(absolute(item, base));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            if (text.startsWith("/images/") || text.startsWith(PREFIX)) {
                return new JsonPrimitive(base + text);
            }
        }
        return element;
    }
}
