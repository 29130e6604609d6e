/*
 * Represents a coupon that is either parsed by Gson from JSON or built with the full constructor.
 * It adapts to DataProvider by returning the description as the text and no subtitle. used is the
 * only field that changes after creation, through setUsed.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

import net.bravatec.interace.DataProvider;

/**
 * A coupon of the coupon tab; used marks it as redeemed on this device.
 */
public class Coupon implements DataProvider {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * A missing "used" field leaves it false, so a coupon counts as unused until it is marked.
     */
    @SerializedName("used")
    private boolean used;

    public Coupon() {
    }

    public Coupon(String id, String title, String description, String imageUrl, boolean used) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.used = used;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override
    public String getSubtitle() {
        // Always null, so DataProvider users must accept a null subtitle here.
        return null;
    }

    @Override
    public String getText() {
        return description;
    }
}
