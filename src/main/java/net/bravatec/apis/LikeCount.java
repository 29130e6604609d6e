/*
 * Gson model whose JSON key "count" is read into likesCount; a missing key leaves it at zero.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Like count of a Facebook object (answer of request 26).
 */
public class LikeCount {

    @SerializedName("count")
    private int likesCount;

    public LikeCount() {
    }

    public int getLikesCount() {
        return likesCount;
    }
}
