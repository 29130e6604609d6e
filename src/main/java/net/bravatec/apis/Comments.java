/*
 * Gson reads the JSON "data" array into the list, which starts empty, so a response without "data"
 * gives no comments instead of null.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one item (answer of requests 27, 30 and 31).
 */
public class Comments {

    @SerializedName("data")
    private List<Comment> data = new ArrayList<Comment>();

    public Comments() {
    }

    public List<Comment> getData() {
        return data;
    }
}
