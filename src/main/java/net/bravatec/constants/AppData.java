/*
 * Loads app-wide settings from the raw resource app_data into public static fields, then builds
 * the token and authorize URLs from the API base. initData reads the resource once. It matches
 * each line by key prefix and keeps the text after '='. A stored "UserId" preference overrides the
 * file's user ID. updateApiUrl rebuilds the derived URLs whenever API changes.
 */
package net.bravatec.constants;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.bravatec.R;

public final class AppData {
    private static final String GCM_PROJECT_ID_DATA = "appmaker.gcm.projectid";
    private static final String API_DATA = "appmaker.user.api";
    private static final String DEV_API_DATA = "appmaker.user.devapi";
    private static final String URL_DATA = "appmaker.url";
    private static final String USER_ID_DATA = "appmaker.user.id";
    private static final String VERSION_DATA = "appmaker.user.version_name";
    private static final String NAME_DATA = "appmaker.user.name";
    private static final String TITLE_DATA = "appmaker.user.title";
    private static final String NEW_API = "/v1/";
    /**
     * Null until initData runs. A non-null USER_ID marks the data as loaded.
     */
    public static String USER_ID = null;
    public static String VERSION = null;
    public static String NAME = null;
    public static String TITLE = null;
    public static String API = null;
    public static String DEV_API = null;
    public static String URL = null;
    public static String GCM_PROJECT_ID = null;
    public static String TOKEN_SERVER_URL = null;
    public static String AUTHORISE_URL = null;

    public static void initData(Context context) {
        // Later calls do nothing once USER_ID is set; if neither the file nor the preference
        // yields a user ID, the next call parses the file again.
        if (USER_ID == null) {
            BufferedReader reader = null;
            try {
                InputStream is = context.getResources().openRawResource(R.raw.app_data);
                reader = new BufferedReader(new InputStreamReader(is));
                String line = reader.readLine();
                while (line != null) {
                    if (line.startsWith(USER_ID_DATA)) {
                        USER_ID = getValue(line);
                    } else if (line.startsWith(VERSION_DATA)) {
                        VERSION = getValue(line);
                    } else if (line.startsWith(NAME_DATA)) {
                        NAME = getValue(line);
                    } else if (line.startsWith(TITLE_DATA)) {
                        TITLE = getValue(line);
                    } else if (line.startsWith(API_DATA)) {
                        API = getValue(line);
                    } else if (line.startsWith(DEV_API_DATA)) {
                        DEV_API = getValue(line);
                    } else if (line.startsWith(URL_DATA)) {
                        URL = getValue(line);
                    } else if (line.startsWith(GCM_PROJECT_ID_DATA)) {
                        GCM_PROJECT_ID = getValue(line);
                    }
                    line = reader.readLine();

                    // Runs after every line, so a stored "UserId" always wins over the file's
                    // value; when the key is absent, the value read so far is kept.
                    SharedPreferences prefs = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                    USER_ID = prefs.getString("UserId", USER_ID);
                }
                // Computed after the loop so API has been read. An IOException skips these lines
                // and leaves the fields read so far in place.
                TOKEN_SERVER_URL = getServerUrl() + NEW_API + "token";
                AUTHORISE_URL = getServerUrl() + NEW_API + "authorize";
            } catch (IOException e) {
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void updateApiUrl(String apiUrl) {
        AppData.API = apiUrl;
        TOKEN_SERVER_URL = getServerUrl() + NEW_API + "token";
        AUTHORISE_URL = getServerUrl() + NEW_API + "authorize";
    }

    /**
     * Returns the text between the first and second '='; a line without '=' throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String getValue(String line) {
        return line.split("=")[1];
    }

    /**
     * Needs API set. The last two characters are cut before searching for the final '/': for
     * "srv/api/" the search runs on "srv/ap", finds '/' at index 3 and returns "srv". The token
     * URL then becomes "srv/v1/token".
     */
    public static String getServerUrl(){
        String toCutOff = API.substring(0, API.length() - 2);
        return API.substring(0, toCutOff.lastIndexOf("/"));
    }

    public static String getNewApiUrl() {
        return getServerUrl() + NEW_API;
    }
}
