/*
 * Gson wrapper around the photo array. It starts as an empty array, so getPhotos returns an array
 * rather than null when the key is absent.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

/**
 * The photos of one album (answer of request 7).
 */
public class Photos {

    @SerializedName("photos")
    private Photo[] photos = new Photo[0];

    public Photos() {
    }

    public Photo[] getPhotos() {
        return photos;
    }
}
