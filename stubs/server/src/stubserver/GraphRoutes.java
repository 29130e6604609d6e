package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of stubs/server (see StubServer): the social graph under /graph, for the Facebook stand-in
 * (stubs/src/com/facebook). The signed-in user is the seed's "me"; likes, comments and event
 * attendance are kept per object id in memory, seeded from seed/graph.json.
 * <ul>
 * <li>GET /graph/me: the signed-in user</li>
 * <li>GET /graph/ID/likes: {data: [users], summary: {total_count}}; POST: "me" likes ID</li>
 * <li>GET /graph/ID/comments: {data: [{id, from, message, created_time}]}; POST message=...: adds one, answers its id</li>
 * <li>GET /graph/ID/attending: {data: [users]}; POST: "me" attends the event ID</li>
 * </ul>
 */
class GraphRoutes {
    private JsonObject me;
    private final Map<String, JsonArray> likes = new HashMap<>();
    private final Map<String, JsonArray> comments = new HashMap<>();
    private final Map<String, JsonArray> attending = new HashMap<>();

    void register(StubServer server) {
        JsonObject seed = StubServer.seed("graph");
        me = seed.getAsJsonObject("me");
        load(seed.getAsJsonObject("likes"), likes);
        load(seed.getAsJsonObject("comments"), comments);
        load(seed.getAsJsonObject("attending"), attending);
        server.route("/graph/", this::handle);
    }

    private static void load(JsonObject seeded, Map<String, JsonArray> into) {
        for (Map.Entry<String, JsonElement> entry : seeded.entrySet()) {
            into.put(entry.getKey(), entry.getValue().getAsJsonArray());
        }
    }

    /**
     * The Facebook Graph API needs an access token on every call; this stub reads no token and
     * never refuses a request for lack of one.
     */
    private synchronized void handle(HttpExchange exchange) throws Exception {
        String[] path = exchange.getRequestURI().getPath().substring("/graph/".length()).split("/");
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path.length == 1 && "me".equals(path[0]) && !post) {
            StubServer.json(exchange, 200, me);
            return;
        }
        if (path.length != 2 || path[0].isEmpty()) {
            StubServer.error(exchange, 404, "Unknown path");
            return;
        }
        String id = path[0];
        switch (path[1]) {
            case "likes":
                if (post) {
                    addMe(likes, id);
                    StubServer.json(exchange, 200, success());
                } else {
                    // The Graph API adds a summary to likes only when the request asks for
                    // summary=true; this stub always includes total_count.
                    JsonObject summary = new JsonObject();
                    summary.addProperty("total_count", list(likes, id).size());
                    JsonObject answer = data(list(likes, id));
                    answer.add("summary", summary);
                    StubServer.json(exchange, 200, answer);
                }
                break;
            case "comments":
                if (post) {
                    String message = StubServer.form(exchange).get("message");
                    if (message == null || message.trim().isEmpty()) {
                        StubServer.error(exchange, 400, "A comment needs a message");
                        return;
                    }
                    JsonObject comment = new JsonObject();
                    comment.addProperty("id", id + "_" + (list(comments, id).size() + 1));
                    JsonObject from = new JsonObject();
                    from.addProperty("id", me.get("id").getAsString());
                    from.addProperty("name", me.get("name").getAsString());
                    comment.add("from", from);
                    comment.addProperty("message", message);
                    comment.addProperty("created_time", StubServer.date(System.currentTimeMillis()));
                    list(comments, id).add(comment);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("id", comment.get("id").getAsString());
                    StubServer.json(exchange, 200, answer);
                } else {
                    StubServer.json(exchange, 200, data(list(comments, id)));
                }
                break;
            case "attending":
                if (post) {
                    addMe(attending, id);
                    StubServer.json(exchange, 200, success());
                } else {
                    StubServer.json(exchange, 200, data(list(attending, id)));
                }
                break;
            default:
                StubServer.error(exchange, 404, "Unknown edge " + path[1]);
        }
    }

    /** Adds the signed-in user to the list of ID once. */
    private void addMe(Map<String, JsonArray> edge, String id) {
        JsonArray list = list(edge, id);
        String myId = me.get("id").getAsString();
        for (JsonElement user : list) {
            if (myId.equals(user.getAsJsonObject().get("id").getAsString())) {
                return;
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", myId);
        user.addProperty("name", me.get("name").getAsString());
        list.add(user);
    }

    private static JsonArray list(Map<String, JsonArray> edge, String id) {
        return edge.computeIfAbsent(id, key -> new JsonArray());
    }

    private static JsonObject data(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("data", list.deepCopy());
        return answer;
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }
}
