/*
 * Holds a user's numeric id and name, set either by Gson from JSON or by the two-argument
 * constructor; only the id can be read back.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

/**
 * The Facebook user signed in on this device.
 */
public class FbUser {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    public FbUser() {
    }

    public FbUser(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }
}
