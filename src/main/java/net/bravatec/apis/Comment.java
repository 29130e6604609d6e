/*
 * Holds one comment's author name, text, creation time and avatar URL as read by Gson. It returns
 * them unchanged through IComment, so code working on that interface handles these comments and
 * the api1 ones alike.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import net.bravatec.interace.IComment;

/**
 * A comment of the old API or of Facebook (element of Comments); created is read in the format
 * "yyyy-MM-dd HH:mm:ss".
 */
public class Comment implements IComment {

    @SerializedName("name")
    private String name;

    @SerializedName("message")
    private String message;

    @SerializedName("created")
    private Date created;

    @SerializedName("profile_image")
    private String profileImage;

    /**
     * With this no-arg constructor, every field stays null until the JSON supplies it.
     */
    public Comment() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    @Override
    public String getProfileImage() {
        return profileImage;
    }
}
