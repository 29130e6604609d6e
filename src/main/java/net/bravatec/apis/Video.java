/*
 * Gson and Parcelable model of one video with title, date, description, preview image, video url
 * and category id. Its DataProvider view uses the date as the subtitle and the description as the
 * text. The Parcel constructor and writeToParcel carry seven strings in the same order, so a new
 * field needs matching changes in both.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.bravatec.interace.DataProvider;

/**
 * A video; url is the video itself, imageUrl its preview, categoryId its category.
 */
public class Video implements Parcelable, DataProvider {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("date")
    private String date;

    @SerializedName("description")
    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * No getter exposes url, so it leaves this class only through writeToParcel.
     */
    @SerializedName("url")
    private String url;

    @SerializedName("category_id")
    private String categoryId;

    public Video() {
    }

    /**
     * Read order is id, title, date, description, imageUrl, url, categoryId; any read out of step
     * would give one field's value to another.
     */
    protected Video(Parcel in) {
        id = in.readString();
        title = in.readString();
        date = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        categoryId = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public String getSubtitle() {
        return date;
    }

    @Override
    public String getText() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(categoryId);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
