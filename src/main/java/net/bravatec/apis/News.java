/*
 * Gson and Parcelable model of one news article with title, date, text, image and category id.
 * NewsData holds these articles alongside the category list. The Parcel constructor reads the six
 * strings in the order writeToParcel writes them. As a DataProvider it uses the date as the
 * subtitle.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.bravatec.interace.DataProvider;

/**
 * A news article; categoryId names its category in NewsData.getCategories().
 */
public class News implements Parcelable, DataProvider {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("date")
    private String date;

    @SerializedName("text")
    private String text;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("category_id")
    private String categoryId;

    public News() {
    }

    /**
     * The order here must match writeToParcel: id, title, date, text, imageUrl, categoryId; a
     * mismatch would shift every later field.
     */
    protected News(Parcel in) {
        id = in.readString();
        title = in.readString();
        date = in.readString();
        text = in.readString();
        imageUrl = in.readString();
        categoryId = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * This is a plain string that is null when the JSON lacks category_id; nothing here checks
     * that it matches an existing category.
     */
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public String getSubtitle() {
        return date;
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
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(categoryId);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
