/*
 * Gson model of one item's like state: the item id, the like count carried as a string, and
 * whether this device has liked it.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Like state of one item for this device (answer of request 25); likes is the count as text.
 */
public class Like {

    @SerializedName("id")
    private String id;

    @SerializedName("likes")
    private String likes;

    @SerializedName("liked")
    private boolean liked;

    public Like() {
    }

    public String getId() {
        return id;
    }

    public String getLikes() {
        return likes;
    }

    public boolean isLiked() {
        return liked;
    }
}
