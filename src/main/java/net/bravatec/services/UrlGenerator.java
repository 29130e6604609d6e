/*
 * Builds image and API endpoint URLs from plain strings. Remote images are routed through
 * Cloudinary fetch URLs that carry size, crop and corner transformations.
 */
package net.bravatec.services;

import com.cloudinary.Cloudinary;
import com.cloudinary.Transformation;

/**
 * Builds image and API endpoint URLs.
 */
public class UrlGenerator {

    /**
     * URL of the image fetched through the image host and scaled there: width and height (0 leaves
     * a side free, keeping the aspect ratio; both given fill that box) and rounded corners. Names of
     * local drawables pass unchanged.
     */
    public static String getImageUrl(Cloudinary cloudinary, String url, int width, int height, int cornerRadius) {
        // Both null and values not starting with "http" come back unchanged; the "http" prefix
        // covers https as well.
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        Transformation transformation = new Transformation();
        if (width > 0) {
            transformation.width(width);
        }
        if (height > 0) {
            transformation.height(height);
        }
        // A crop is set only when a size is. Width 200 with height 0 scales to width 200 and keeps
        // the ratio, while 200 by 100 fills that box. With 0 and 0, no size or crop is applied.
        if (width > 0 || height > 0) {
            transformation.crop(width > 0 && height > 0 ? "fill" : "scale");
        }
        // A radius of 0 or less leaves the corners square.
        if (cornerRadius > 0) {
            transformation.radius(cornerRadius);
        }
        return cloudinary.url().type("fetch").transformation(transformation).generate(url);
    }

    /**
     * API URL of a host given as "host[:port]", in the form AppData.updateApiUrl expects, e.g.
     * "http://host/api/v2/".
     */
    public static String getApiEndpointHostUrl(String host) {
        return "http://" + host + "/api/v2/";
    }
}
