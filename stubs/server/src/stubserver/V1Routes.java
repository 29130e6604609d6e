package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Part of stubs/server (see StubServer): the v1 API under /api/v1/ — OAuth2 authorize and token, the member
 * login/profile pages, members/info and members/refresh, and per tab its photomissions, photos (filters, sort,
 * search), comments, ratings and reports. Seeded from seed/v1.json; keeps all it is sent.
 * A request without a token this server issued answers 401 (invalid_token); member-only routes answer
 * {"code":2} while no member logged in with the request's token.
 */
class V1Routes {
    private static final String PREFIX = "/api/v1/";
    private static final int NOT_FOUND = 1, NOT_LOGGED_IN = 2, BAD_INPUT = 3;
    private static final long DAY = 24L * 60 * 60 * 1000;

    static class Member { int id; String name, email, password, image; }
    static class Mission { int id; String title, desc, prize, image; long start, end; }
    static class Photo { int id, mission, member, won, width, height; String description, url; List<String> tags = new ArrayList<>(); long created; }
    static class Comment { int id, photo, member; String text; long created; }
    static class Rating { int photo, member, rate; }
    static class Report { int photo, member; String type; }
    static class Tab {
        final List<Mission> missions = new ArrayList<>();
        final List<Photo> photos = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
        final List<Rating> ratings = new ArrayList<>();
        final List<Report> reports = new ArrayList<>();
    }

    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, Tab> tabs = new LinkedHashMap<>();
    /** Authorization code → redirect URI it was issued for. */
    private final Map<String, String> codes = new HashMap<>();
    /** Issued access token → id of the member logged in with it (0: none). */
    private final Map<String, Integer> tokens = new HashMap<>();
    private int nextId = 1000;

    void register(StubServer server) {
        long now = System.currentTimeMillis();
        JsonObject seed = StubServer.seed("v1");
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.id = o.get("member_id").getAsInt();
            m.name = o.get("name").getAsString();
            m.email = o.get("email").getAsString();
            m.password = o.get("password").getAsString();
            m.image = o.get("profile_image").getAsString();
            members.put(m.id, m);
        }
        for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("tabs").entrySet()) {
            JsonObject o = t.getValue().getAsJsonObject();
            Tab tab = new Tab();
            for (JsonElement e : o.getAsJsonArray("photomissions")) {
                JsonObject j = e.getAsJsonObject();
                Mission m = new Mission();
                m.id = j.get("photomission_id").getAsInt();
                m.title = j.get("title").getAsString();
                m.desc = j.get("desc").getAsString();
                m.prize = j.get("prize").getAsString();
                m.image = j.get("header_image").getAsString();
                m.start = now + j.get("start_days").getAsLong() * DAY;
                m.end = now + j.get("end_days").getAsLong() * DAY;
                tab.missions.add(m);
            }
            for (JsonElement e : o.getAsJsonArray("photos")) {
                JsonObject j = e.getAsJsonObject();
                Photo p = new Photo();
                p.id = j.get("photo_id").getAsInt();
                p.mission = j.get("photomission_id").getAsInt();
                p.member = j.get("member_id").getAsInt();
                p.description = j.get("description").getAsString();
                j.getAsJsonArray("tags").forEach(tag -> p.tags.add(tag.getAsString()));
                p.url = j.get("image_url").getAsString();
                p.width = j.get("image_width").getAsInt();
                p.height = j.get("image_height").getAsInt();
                p.won = j.get("won").getAsInt();
                p.created = now + j.get("created_days").getAsLong() * DAY;
                tab.photos.add(p);
            }
            for (JsonElement e : o.getAsJsonArray("comments")) {
                JsonObject j = e.getAsJsonObject();
                Comment c = new Comment();
                c.id = j.get("comment_id").getAsInt();
                c.photo = j.get("photo_id").getAsInt();
                c.member = j.get("member_id").getAsInt();
                c.text = j.get("comment").getAsString();
                c.created = now + j.get("created_days").getAsLong() * DAY;
                tab.comments.add(c);
            }
            for (JsonElement e : o.getAsJsonArray("ratings")) {
                JsonObject j = e.getAsJsonObject();
                Rating r = new Rating();
                r.photo = j.get("photo_id").getAsInt();
                r.member = j.get("member_id").getAsInt();
                r.rate = j.get("rate").getAsInt();
                tab.ratings.add(r);
            }
            tabs.put(t.getKey(), tab);
        }
        server.route(PREFIX, this::handle);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length()).replaceAll("/+", "/").replaceAll("^/|/$", "");
        String[] parts = path.split("/");
        boolean post = "POST".equals(ex.getRequestMethod());
        String raw = post ? new String(StubServer.body(ex), StandardCharsets.UTF_8) : "";
        Map<String, String> params = StubServer.query(ex);
        params.putAll(StubServer.parseForm(raw));

        if (path.equals("authorize")) {
            authorize(ex, params);
        } else if (path.equals("token") && post) {
            token(ex, params);
        } else if (parts[0].equals("members") && parts.length == 2 && Set.of("login", "register", "profile", "logout").contains(parts[1])) {
            memberPage(ex, parts[1], post, params);
        } else {
            String token = bearer(ex);
            if (token == null || !tokens.containsKey(token)) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_token");
                error.addProperty("error_description", "The access token is missing or not valid");
                // The 401 carries the error only in the JSON body and sends no WWW-Authenticate
                // header, while a bearer-token resource server answering invalid_token sends that
                // header as well.
                StubServer.json(ex, 401, error);
            } else if (path.equals("members/info")) {
                Member m = members.get(tokens.get(token));
                if (m == null) {
                    error(ex, 403, NOT_LOGGED_IN, "Member is not logged in");
                } else {
                    JsonObject member = new JsonObject();
                    member.addProperty("member_id", m.id);
                    member.addProperty("name", m.name);
                    JsonObject answer = ok("Member");
                    answer.add("member", member);
                    StubServer.json(ex, 200, answer);
                }
            } else if (path.equals("members/refresh")) {
                // the member logged in with the old token stays logged in with the current one
                Integer member = tokens.remove(params.get("token"));
                if (member == null) {
                    error(ex, 400, BAD_INPUT, "Unknown token");
                    return;
                }
                if (member != 0) {
                    tokens.put(token, member);
                }
                StubServer.json(ex, 200, ok("Token refreshed"));
            } else if (parts[0].equals("tabs") && parts.length >= 2 && tabs.containsKey(parts[1])) {
                tabRoute(ex, tabs.get(parts[1]), parts, post, raw, params, tokens.get(token));
            } else {
                error(ex, 404, NOT_FOUND, "No such resource: " + path);
            }
        }
    }

    // ---- OAuth2 ----

    private void authorize(HttpExchange ex, Map<String, String> params) throws IOException {
        String redirect = params.get("redirect_uri");
        if (!"code".equals(params.get("response_type")) || redirect == null || redirect.isEmpty()) {
            StubServer.html(ex, 400, page("Authorization", "<p>response_type=code and redirect_uri are required.</p>"));
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, redirect);
        // The redirect carries only the code. A state parameter sent to authorize is not passed
        // back, and client_id is never looked at. An OAuth2 server returns state unchanged next to
        // the code.
        StubServer.redirect(ex, redirect + "?code=" + code);
    }

    private void token(HttpExchange ex, Map<String, String> params) throws IOException {
        String redirect = codes.remove(String.valueOf(params.get("code")));
        // A wrong grant_type gets invalid_grant here, where OAuth2 answers unsupported_grant_type.
        // redirect_uri is compared only when the token request sends one, while OAuth2 requires it
        // whenever the authorization request carried one, as every code issued here did. No client
        // authentication is asked for.
        if (!"authorization_code".equals(params.get("grant_type")) || redirect == null
                || (params.containsKey("redirect_uri") && !redirect.equals(params.get("redirect_uri")))) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_grant");
            StubServer.json(ex, 400, error);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "bearer");
        StubServer.json(ex, 200, answer);
    }

    private static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        // The scheme must be written exactly as "Bearer " with that case, so "bearer abc" gives
        // null here. HTTP treats authentication scheme names case-insensitively and accepts it.
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    // ---- member pages (shown in the app's web view; the token comes as oauth_token) ----

    private void memberPage(HttpExchange ex, String page, boolean post, Map<String, String> params) throws IOException {
        String token = params.get("oauth_token");
        if (token == null || !tokens.containsKey(token)) {
            StubServer.html(ex, 401, page("Members", "<p>The access token is missing or not valid.</p>"));
            return;
        }
        Member current = members.get(tokens.get(token));
        if (!post) {
            StubServer.html(ex, 200, page.equals("profile") && current != null ? profilePage(current, params, "") : loginPage(params, ""));
            return;
        }
        switch (page) {
            case "login": {
                Member m = byEmail(params.get("email"));
                if (m == null || !m.password.equals(params.get("password"))) {
                    StubServer.html(ex, 200, loginPage(params, "Wrong e-mail or password."));
                } else {
                    tokens.put(token, m.id);
                    StubServer.redirect(ex, "appmaker-sdk://members/didLogin");
                }
                break;
            }
            case "register": {
                String name = trim(params.get("name")), email = trim(params.get("email")), password = params.get("password");
                if (name.isEmpty() || email.isEmpty() || password == null || password.isEmpty()) {
                    StubServer.html(ex, 200, loginPage(params, "Name, e-mail and password are required."));
                } else if (byEmail(email) != null) {
                    StubServer.html(ex, 200, loginPage(params, "This e-mail is already registered."));
                } else {
                    Member m = new Member();
                    m.id = nextId++;
                    m.name = name;
                    m.email = email;
                    m.password = password;
                    m.image = "";
                    members.put(m.id, m);
                    StubServer.redirect(ex, "appmaker-sdk://members/didRegister");
                }
                break;
            }
            case "profile": {
                String name = trim(params.get("name")), email = trim(params.get("email"));
                Member other = byEmail(email);
                if (current == null) {
                    StubServer.html(ex, 200, loginPage(params, ""));
                } else if (name.isEmpty() || email.isEmpty() || (other != null && other != current)) {
                    StubServer.html(ex, 200, profilePage(current, params, "Name and an unused e-mail are required."));
                } else {
                    current.name = name;
                    current.email = email;
                    StubServer.redirect(ex, "appmaker-sdk://members/didEdit");
                }
                break;
            }
            default: // logout
                tokens.put(token, 0);
                StubServer.redirect(ex, "appmaker-sdk://members/didLogout");
        }
    }

    private String loginPage(Map<String, String> params, String message) {
        String hidden = hidden(params);
        return page("Member login", (message.isEmpty() ? "" : "<p class=\"error\">" + esc(message) + "</p>")
                + "<h1>Login</h1><form id=\"loginForm\" method=\"post\" action=\"" + PREFIX + "members/login\">" + hidden
                + field("E-mail", "email", "email", "") + field("Password", "password", "password", "")
                + "<button type=\"submit\">Login</button></form>"
                + "<h1>Sign up</h1><form id=\"signupForm\" method=\"post\" action=\"" + PREFIX + "members/register\">" + hidden
                + field("Name", "name", "text", "") + field("E-mail", "email", "email", "") + field("Password", "password", "password", "")
                + "<button type=\"submit\">Sign up</button></form>"
                // lets the app fill the sign-up form (AppmakerSDK.populateForm) once the page is ready
                + "<script>var AppmakerSDK = {populateForm: function(id, data) { var form = document.getElementById(id);"
                + " for (var key in data) { if (form.elements[key]) { form.elements[key].value = data[key]; } } }};"
                + " window.onload = function() { window.location.href = 'appmaker-sdk://js/document.ready'; };</script>");
    }

    private String profilePage(Member m, Map<String, String> params, String message) {
        String hidden = hidden(params);
        return page("Member profile", (message.isEmpty() ? "" : "<p class=\"error\">" + esc(message) + "</p>")
                + "<h1>" + esc(m.name) + "</h1>"
                + "<form id=\"profileForm\" method=\"post\" action=\"" + PREFIX + "members/profile\">" + hidden
                + field("Name", "name", "text", m.name) + field("E-mail", "email", "email", m.email)
                + "<button type=\"submit\">Save</button></form>"
                + "<form id=\"logoutForm\" method=\"post\" action=\"" + PREFIX + "members/logout\">" + hidden
                + "<button type=\"submit\">Logout</button></form>");
    }

    private static String hidden(Map<String, String> params) {
        StringBuilder s = new StringBuilder();
        for (String name : new String[]{"oauth_token", "context", "context_id"}) {
            s.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(esc(params.get(name))).append("\">");
        }
        return s.toString();
    }

    private static String field(String label, String name, String type, String value) {
        return "<p><label>" + label + " <input name=\"" + name + "\" type=\"" + type + "\" value=\"" + esc(value) + "\"></label></p>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private Member byEmail(String email) {
        return members.values().stream().filter(m -> m.email.equalsIgnoreCase(trim(email))).findFirst().orElse(null);
    }

    // ---- tabs/{id}/... ----

    private void tabRoute(HttpExchange ex, Tab tab, String[] parts, boolean post, String raw, Map<String, String> params, int member) throws IOException {
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        String resource = parts.length > 2 ? parts[2] : "";
        if (resource.isEmpty() && !post) {
            JsonObject answer = ok("Photomissions");
            JsonArray list = new JsonArray();
            tab.missions.forEach(m -> list.add(missionJson(tab, m, host)));
            answer.add("photomissions", list);
            StubServer.json(ex, 200, answer);
        } else if (resource.equals("photos") && parts.length == 3 && !post) {
            photos(ex, tab, params, host);
        } else if (resource.equals("members") && parts.length == 4 && !post) {
            member(ex, tab, parts[3], host);
        } else if (resource.equals("comments") && !post) {
            Photo p = photo(tab, intParam(params, "photo_id"));
            if (p == null) {
                error(ex, 404, NOT_FOUND, "No such photo");
                return;
            }
            JsonArray list = new JsonArray();
            tab.comments.stream().filter(c -> c.photo == p.id).sorted(Comparator.comparingLong(c -> c.created))
                    .forEach(c -> list.add(commentJson(tab, c, host)));
            JsonObject answer = ok("Comments");
            answer.add("comments", list);
            StubServer.json(ex, 200, answer);
        } else if (!post) {
            error(ex, 404, NOT_FOUND, "No such resource");
        } else if (member == 0 || !members.containsKey(member)) {
            error(ex, 403, NOT_LOGGED_IN, "Member is not logged in");
        } else if (resource.equals("photos") && parts.length == 3) {
            createPhoto(ex, tab, raw, params, member, host);
        } else if (resource.equals("photos") && parts.length == 5 && parts[4].equals("reports")) {
            Photo p = photo(tab, parseInt(parts[3]));
            String type = trim(params.get("type"));
            if (p == null) {
                error(ex, 404, NOT_FOUND, "No such photo");
            } else if (!Set.of("violent", "pornographic", "copyright", "other").contains(type)) {
                error(ex, 400, BAD_INPUT, "Unknown report type");
            } else {
                Report r = new Report();
                r.photo = p.id;
                r.member = member;
                r.type = type;
                tab.reports.add(r);
                StubServer.json(ex, 200, ok("Report stored"));
            }
        } else if (resource.equals("comments")) {
            Photo p = photo(tab, intParam(params, "photo_id"));
            String text = trim(params.get("comment"));
            if (p == null) {
                error(ex, 404, NOT_FOUND, "No such photo");
            } else if (text.isEmpty()) {
                error(ex, 400, BAD_INPUT, "The comment is empty");
            } else {
                Comment c = new Comment();
                c.id = nextId++;
                c.photo = p.id;
                c.member = member;
                c.text = text;
                c.created = System.currentTimeMillis();
                tab.comments.add(c);
                JsonObject answer = ok("Comment stored");
                answer.add("comment", commentJson(tab, c, host));
                StubServer.json(ex, 200, answer);
            }
        } else if (resource.equals("ratings")) {
            Photo p = photo(tab, intParam(params, "photo_id"));
            int rate = intParam(params, "rate");
            if (p == null) {
                error(ex, 404, NOT_FOUND, "No such photo");
            } else if (rate < 1 || rate > 5) {
                error(ex, 400, BAD_INPUT, "A rate is 1 to 5");
            } else {
                // one rate per member and photo: a second one is not counted
                boolean newRate = tab.ratings.stream().noneMatch(r -> r.photo == p.id && r.member == member);
                if (newRate) {
                    Rating r = new Rating();
                    r.photo = p.id;
                    r.member = member;
                    r.rate = rate;
                    tab.ratings.add(r);
                }
                JsonObject answer = ok(newRate ? "Rate stored" : "Already rated");
                answer.addProperty("newRate", newRate);
                answer.addProperty("average", average(tab, p));
                StubServer.json(ex, 200, answer);
            }
        } else {
            error(ex, 404, NOT_FOUND, "No such resource");
        }
    }

    private void photos(HttpExchange ex, Tab tab, Map<String, String> params, String host) throws IOException {
        int missionId = intParam(params, "photomission_id"), memberId = intParam(params, "member_id");
        String search = trim(params.get("search")).toLowerCase(Locale.ROOT);
        List<Photo> list = tab.photos.stream()
                .filter(p -> missionId <= 0 || p.mission == missionId)
                .filter(p -> memberId <= 0 || p.member == memberId)
                .filter(p -> search.isEmpty() || text(p).contains(search))
                .collect(Collectors.toList());
        // sort=field[,asc|desc] with field created or rating; default: newest first
        String[] sort = trim(params.get("sort")).split(",");
        Comparator<Photo> order = sort[0].equals("rating") ? Comparator.comparingDouble(p -> average(tab, p)) : Comparator.comparingLong(p -> p.created);
        boolean descending = sort[0].isEmpty() || (sort.length > 1 && sort[1].trim().equals("desc"));
        list.sort(descending ? order.reversed() : order);
        JsonArray photos = new JsonArray();
        list.forEach(p -> photos.add(photoJson(tab, p, host)));
        JsonObject answer = ok("Photos");
        answer.add("photos", photos);
        StubServer.json(ex, 200, answer);
    }

    private String text(Photo p) {
        Member m = members.get(p.member);
        return (p.description + " " + String.join(" ", p.tags) + " " + (m == null ? "" : m.name)).toLowerCase(Locale.ROOT);
    }

    private void createPhoto(HttpExchange ex, Tab tab, String raw, Map<String, String> params, int member, String host) throws IOException {
        int missionId = intParam(params, "photomission_id");
        String url = trim(params.get("image_url"));
        if (missionId > 0 && tab.missions.stream().noneMatch(m -> m.id == missionId)) {
            error(ex, 404, NOT_FOUND, "No such photomission");
            return;
        }
        if (url.isEmpty()) {
            error(ex, 400, BAD_INPUT, "The image is missing");
            return;
        }
        Photo p = new Photo();
        p.id = nextId++;
        p.mission = missionId;
        p.member = member;
        p.description = trim(params.get("description"));
        // every tags[] value is a tag
        for (String pair : raw.split("&")) {
            Map<String, String> one = StubServer.parseForm(pair);
            String value = one.get("tags[]");
            if (value != null && !value.trim().isEmpty()) {
                p.tags.add(value.trim());
            }
        }
        p.url = url;
        p.width = intParam(params, "image_width");
        p.height = intParam(params, "image_height");
        p.created = System.currentTimeMillis();
        tab.photos.add(p);
        JsonObject answer = ok("Photo stored");
        answer.add("photo", photoJson(tab, p, host));
        StubServer.json(ex, 200, answer);
    }

    private void member(HttpExchange ex, Tab tab, String id, String host) throws IOException {
        Member m = members.get(parseInt(id));
        if (m == null) {
            error(ex, 404, NOT_FOUND, "No such member");
            return;
        }
        JsonObject answer = ok("Member");
        answer.add("member", memberJson(tab, m, host));
        StubServer.json(ex, 200, answer);
    }

    // ---- JSON of the entities ----

    private JsonObject missionJson(Tab tab, Mission m, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("photomission_id", m.id);
        o.addProperty("title", m.title);
        o.addProperty("desc", m.desc);
        o.addProperty("prize", m.prize);
        o.addProperty("header_image", absolute(m.image, host));
        o.addProperty("start_date", StubServer.date(m.start));
        o.addProperty("end_date", StubServer.date(m.end));
        o.addProperty("photo_count", tab.photos.stream().filter(p -> p.mission == m.id).count());
        o.addProperty("member_count", tab.photos.stream().filter(p -> p.mission == m.id).map(p -> p.member).distinct().count());
        return o;
    }

    private JsonObject photoJson(Tab tab, Photo p, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("photo_id", p.id);
        o.addProperty("photomission_id", p.mission);
        Member m = members.get(p.member);
        if (m != null) {
            o.add("member", memberJson(tab, m, host));
        }
        o.addProperty("description", p.description);
        JsonArray tags = new JsonArray();
        p.tags.forEach(tags::add);
        o.add("tags", tags);
        o.addProperty("image_url", absolute(p.url, host));
        o.addProperty("image_width", p.width);
        o.addProperty("image_height", p.height);
        o.addProperty("rating", average(tab, p));
        o.addProperty("comment_count", tab.comments.stream().filter(c -> c.photo == p.id).count());
        o.addProperty("won", p.won);
        o.addProperty("created", StubServer.date(p.created));
        return o;
    }

    private JsonObject memberJson(Tab tab, Member m, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", m.id);
        o.addProperty("member_name", m.name);
        o.addProperty("profile_image", absolute(m.image, host));
        o.addProperty("count_photos_total", tab.photos.stream().filter(p -> p.member == m.id).count());
        o.addProperty("count_photos_in_missions", tab.photos.stream().filter(p -> p.member == m.id && p.mission > 0).count());
        o.addProperty("count_photos_won", tab.photos.stream().filter(p -> p.member == m.id && p.mission > 0 && p.won > 0).count());
        return o;
    }

    private JsonObject commentJson(Tab tab, Comment c, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.id);
        o.addProperty("photo_id", c.photo);
        o.addProperty("comment", c.text);
        o.addProperty("created", StubServer.date(c.created));
        Member m = members.get(c.member);
        if (m != null) {
            o.add("member", memberJson(tab, m, host));
        }
        return o;
    }

    private static float average(Tab tab, Photo p) {
        return (float) tab.ratings.stream().filter(r -> r.photo == p.id).mapToInt(r -> r.rate).average().orElse(0);
    }

    private static Photo photo(Tab tab, int id) {
        return tab.photos.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    private static String absolute(String url, String host) {
        return url.startsWith("/") ? host + url : url;
    }

    private static int intParam(Map<String, String> params, String name) {
        return parseInt(params.get(name));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(trim(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message);
        return o;
    }

    private static void error(HttpExchange ex, int status, int code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        StubServer.json(ex, status, o);
    }
}
