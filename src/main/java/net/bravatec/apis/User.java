/*
 * Gson-filled user id and icon string; both stay null when their JSON keys are missing, and
 * nothing in this class sets them afterwards.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

/**
 * The user a scanned code stands for (answer of request 49).
 */
public class User {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("icon")
    private String icon;

    public User() {
    }

    public String getUserId() {
        return userId;
    }

    public String getIcon() {
        return icon;
    }
}
