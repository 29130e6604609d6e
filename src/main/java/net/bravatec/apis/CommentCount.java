/*
 * Reads the JSON "count" field into commentsCount, which stays 0 when the field is absent.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Comment count of one item (answer of request 67).
 */
public class CommentCount {

    @SerializedName("count")
    private int commentsCount;

    public CommentCount() {
    }

    public int getCommentsCount() {
        return commentsCount;
    }
}
