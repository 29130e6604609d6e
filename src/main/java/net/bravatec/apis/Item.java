/*
 * Holds the generic fields of a list row (id, title, subtitle, text, image URL and a link url),
 * filled by Gson from JSON and moved between components as a Parcelable. It serves DataProvider
 * through its plain getters. Favorites parcels its locations list with Item.CREATOR, so that list
 * shares the layout defined here.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.bravatec.interace.DataProvider;

/**
 * A row of a list tab that has no class of its own (albums, locations, franchisees, store,
 * top users, collections, fan wall, training, community) and a category of videos or news.
 */
public class Item implements Parcelable, DataProvider {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("text")
    private String text;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * The only field beyond those behind the five DataProvider getters; a row without a "url" key
     * leaves it null.
     */
    @SerializedName("url")
    private String url;

    public Item() {
    }

    /**
     * Reads the six strings in writeToParcel's order; a field added to one method but not the
     * other would shift every later string.
     */
    protected Item(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        text = in.readString();
        imageUrl = in.readString();
        url = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString keeps null values, so fields missing from the JSON stay null after
        // parcelling.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(url);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
