/*
 * Builds API URLs by prefixing a path with the base from AppData.getNewApiUrl(). Parameters can be
 * added either as an HTTP query string or as extra /key/value path segments.
 */
package net.bravatec.utils;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

import net.bravatec.constants.AppData;

public class UrlBuilder {

    public static String buildApiUrl(String url) {
        url = AppData.getNewApiUrl() + url;

        return url;
    }

    /**
     * Uri.Builder encodes each pair; for example, url "items" with {page=2} gives base +
     * "items?page=2". Entries are removed from the given map as they are read, so the map is empty
     * afterwards and must support removal.
     */
    public static String buildApiUrlWithHttpQuery(String url, Map<String, String> queryParams) {
        Uri.Builder builder = Uri.parse(url).buildUpon();

        Iterator it = queryParams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();

            String key = pairs.getKey().toString();
            String value = pairs.getValue().toString();
            builder.appendQueryParameter(key, value);

            it.remove();
        }

        url = AppData.getNewApiUrl() + builder.build().toString();
        return url;
    }

    public static String buildApiUrlWithApiQuery(String url, Map<String, String> queryParams) {
        StringBuilder buffer = new StringBuilder();

        Iterator it = queryParams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();

            String key = pairs.getKey().toString();
            // Only spaces are escaped, so {q="red car"} appends "/q/red%20car". As above, the map
            // is emptied along the way.
            key = key.replace(" ", "%20");
            String value = pairs.getValue().toString();
            value = value.replace(" ", "%20");
            buffer.append("/").append(key).append("/").append(value);

            it.remove();
        }
        url = AppData.getNewApiUrl() + url + buffer.toString();
        return url;
    }

}
