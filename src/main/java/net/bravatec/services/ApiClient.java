/*
 * Runs the old API, with each request identified by an int id. request turns the id and its
 * argument into a URL, performs it synchronously with HttpURLConnection, parses the body with
 * Gson, and packs the result or an AppMakerError into an Android Message. answer is the routing
 * table; the helpers below it build URLs under the user part, encode form bodies and read
 * responses. Two Gson instances cooperate so that homescreen data is parsed as the class named by
 * its type. The device id is kept in private preferences and created on first use.
 */
package net.bravatec.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.Parcelable;

import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.bravatec.apis.CommentCount;
import net.bravatec.apis.CommentParam;
import net.bravatec.apis.Comments;
import net.bravatec.apis.Coupon;
import net.bravatec.apis.Course;
import net.bravatec.apis.Favorites;
import net.bravatec.apis.Homescreen;
import net.bravatec.apis.Homescreens;
import net.bravatec.apis.Init;
import net.bravatec.apis.Item;
import net.bravatec.apis.ItemList;
import net.bravatec.apis.Like;
import net.bravatec.apis.LikeParam;
import net.bravatec.apis.Link;
import net.bravatec.apis.Menus;
import net.bravatec.apis.NewsData;
import net.bravatec.apis.Photos;
import net.bravatec.apis.Show;
import net.bravatec.apis.Tab;
import net.bravatec.apis.Track;
import net.bravatec.apis.User;
import net.bravatec.apis.Video;
import net.bravatec.constants.AppData;
import net.bravatec.utils.ShowDetailScreenHelper;

/**
 * The old API: runs the request of an id against AppData.API for AppData.USER_ID and answers the
 * Message {what = id, obj = answer}, or {what = 6, obj = AppMakerError(id, HTTP code, 0 when no
 * answer arrived)}. Synchronous: call it off the UI thread.
 */
public final class ApiClient {

    /**
     * The what of every failed request. It must not equal any request id below.
     */
    public static final int ERROR = 6;

    /**
     * Request ids; a successful answer's Message.what is the same id, which listeners compare
     * against.
     */
    public static final int INIT = 4;
    public static final int PHOTOS = 7;
    public static final int NEWS = 9;
    public static final int LIKE = 25;
    public static final int COMMENTS = 30;
    public static final int COMMENT_POST = 31;
    public static final int HOMESCREENS = 41;
    public static final int REGISTER_DEVICE = 42;
    public static final int USER = 49;
    public static final int MENUS = 53;
    public static final int COMMENT_COUNT = 67;
    public static final int ALBUMS = 80;
    public static final int VIDEOS = 81;
    public static final int LOCATIONS = 82;
    public static final int FRANCHISEES = 83;
    public static final int LINKS = 84;
    public static final int STORE = 85;
    public static final int SHOWS = 86;
    public static final int TRACKS = 87;
    public static final int COUPONS = 88;
    public static final int TOP_USERS = 89;
    public static final int COLLECTIONS = 90;
    public static final int FAN_WALL = 91;
    public static final int TRAINING = 92;
    public static final int COURSES = 93;
    public static final int COMMUNITY = 94;
    public static final int FAVORITES = 95;

    /**
     * Reads homescreens without their data, which Homescreen keeps out of Gson.
     */
    private static final Gson PLAIN = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * Reads a homescreen's data as the class of its type (Show for "show" and so on).
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapter(Homescreen.class, new JsonDeserializer<Homescreen>() {
                // Parses the homescreen with PLAIN, not GSON. Calling GSON here would reenter this
                // same adapter.
                @Override
                public Homescreen deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                    Homescreen homescreen = PLAIN.fromJson(json, Homescreen.class);
                    JsonElement data = json.getAsJsonObject().get("data");
                    // data is parsed only when it is present and the type maps to a class;
                    // otherwise it stays unset.
                    Class<?> dataClass = ShowDetailScreenHelper.getObjectClass(Tab.TabType.parseName(homescreen.getType()));
                    if (data != null && dataClass != null) {
                        homescreen.setData((Parcelable) PLAIN.fromJson(data, dataClass));
                    }
                    return homescreen;
                }
            }).create();

    private ApiClient() {
    }

    public static Message request(Context context, int id, Object arg) {
        // Message.obtain takes a message from Android's pool.
        Message message = Message.obtain();
        try {
            message.obj = answer(context, id, arg);
            message.what = id;
        } catch (HttpError e) {
            message.what = ERROR;
            message.obj = new AppMakerError(id, e.code);
        } catch (IOException | JsonParseException e) {
            message.what = ERROR;
            message.obj = new AppMakerError(id, 0);
        }
        return message;
    }

    /**
     * The URL table: every route lies under AppData.API; "user/" is AppData.USER_ID's part.
     */
    private static Object answer(Context context, int id, Object arg) throws IOException {
        // arg is a String for PHOTOS, REGISTER_DEVICE, USER and TRAINING, a LikeParam for LIKE,
        // and a CommentParam for the three comment ids. A wrong type throws ClassCastException.
        switch (id) {
            case INIT:
                return get(user("init"), Init.class);
            case PHOTOS:
                return get(user("albums/" + encode((String) arg) + "/photos"), Photos.class);
            case NEWS:
                return get(user("news"), NewsData.class);
            case LIKE: {
                LikeParam like = (LikeParam) arg;
                String url = user("likes/" + encode(like.getType()) + "/" + encode(like.getTypeId()));
                // Liking POSTs the device id as a form; reading the like state sends it in the
                // query instead.
                if (like.getMethod() == HttpMethod.POST) {
                    return post(url, form("device", deviceId(context)), Like.class);
                }
                return get(url + "?device=" + encode(deviceId(context)), Like.class);
            }
            case COMMENTS:
                return get(comments((CommentParam) arg), Comments.class);
            case COMMENT_POST:
                // call leaves null form values out, so a comment with no message is sent with the
                // device field only.
                return post(comments((CommentParam) arg), form("message", ((CommentParam) arg).getMessage(), "device", deviceId(context)), Comments.class);
            case COMMENT_COUNT:
                return get(comments((CommentParam) arg) + "/count", CommentCount.class);
            case HOMESCREENS:
                return get(user("homescreens"), Homescreens.class);
            case REGISTER_DEVICE:
                // The answer body is not parsed; success answers with the registration id itself.
                call("POST", user("devices"), form("reg_id", (String) arg, "device", deviceId(context)));
                return arg;
            case USER:
                // User lookup lies directly under AppData.API, outside the user part.
                return get(AppData.API + "users/" + encode((String) arg), User.class);
            case MENUS:
                return get(user("menus"), Menus.class);
            case ALBUMS:
                return list("albums", Item.class);
            case VIDEOS:
                return list("videos", Video.class);
            case LOCATIONS:
                return list("locations", Item.class);
            case FRANCHISEES:
                return list("franchisees", Item.class);
            case LINKS:
                return list("links", Link.class);
            case STORE:
                return list("store", Item.class);
            case SHOWS:
                return list("shows", Show.class);
            case TRACKS:
                return list("tracks", Track.class);
            case COUPONS:
                return list("coupons", Coupon.class);
            case TOP_USERS:
                return list("topusers", Item.class);
            case COLLECTIONS:
                return list("collections", Item.class);
            case FAN_WALL:
                return list("fanwall", Item.class);
            case TRAINING:
                // Without a parent the top categories are listed; with one, its id goes into the
                // query.
                return list(arg == null ? "training" : "training?parent=" + encode((String) arg), Item.class);
            case COURSES:
                return list("courses", Course.class);
            case COMMUNITY:
                return list("community", Item.class);
            case FAVORITES:
                return get(user("favorites"), Favorites.class);
            default:
                throw new IllegalArgumentException("no old-API request " + id);
        }
    }

    private static String user(String path) throws IOException {
        // Only the user id is encoded here. The path is appended as given, so callers encode their
        // variable parts first.
        return AppData.API + encode(AppData.USER_ID) + "/" + path;
    }

    private static String comments(CommentParam param) throws IOException {
        return user("comments/" + encode(param.getType()) + "/" + encode(param.getTypeId()));
    }

    private static <T> ItemList<T> list(String name, Class<T> itemClass) throws IOException {
        String body = call("GET", user("lists/" + name), null);
        // TypeToken.getParameterized gives Gson the item class, so items are built as, for
        // example, Video objects. Without it they would be plain maps.
        return GSON.fromJson(body, TypeToken.getParameterized(ItemList.class, itemClass).getType());
    }

    private static <T> T get(String url, Class<T> type) throws IOException {
        return GSON.fromJson(call("GET", url, null), type);
    }

    private static <T> T post(String url, Map<String, String> form, Class<T> type) throws IOException {
        return GSON.fromJson(call("POST", url, form), type);
    }

    /**
     * Arguments alternate key and value. With an odd count the last key has no value and the loop
     * throws. LinkedHashMap keeps the order of the pairs.
     */
    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    private static String call(String method, String url, Map<String, String> form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading are each limited to 15000 ms.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> field : form.entrySet()) {
                    if (field.getValue() != null) {
                        // The first field gets no "&". For device=d and message=null the body is
                        // just "device=d".
                        body.append(body.length() == 0 ? "" : "&").append(encode(field.getKey())).append('=').append(encode(field.getValue()));
                    }
                }
                // Output must be enabled before getOutputStream for the body to be sent.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                // Any status outside 200 to 299 throws before the body is read.
                throw new HttpError(code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream. Each chunk of up to 8192 bytes is copied until
            // then.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the server names.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // In finally, so the connection is released on errors too.
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        // URLEncoder writes a space as "+", which in a path is not a space. "a b" becomes "a+b"
        // and then "a%20b". A literal plus is already "%2B", so only spaces are changed.
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    /**
     * Likes and comments are the device's: a random id kept in the preferences.
     */
    private static String deviceId(Context context) {
        // A stored value is reused. Only when none is stored is a random UUID made and committed
        // synchronously, so later calls get the same id.
        SharedPreferences prefs = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("DeviceId", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("DeviceId", deviceId).commit();
        }
        return deviceId;
    }

    /**
     * An answer whose HTTP code is not 2xx.
     */
    private static class HttpError extends IOException {
        /**
         * The HTTP status of the failed answer; request copies it into AppMakerError.
         */
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
