/*
 * Gson and Parcelable model of one album photo with its id, title, facebookId, album title and
 * image URL; Photos wraps an array of these. The Parcel constructor and writeToParcel move the
 * five strings in one fixed order, so a photo can be handed between screens. As a DataProvider it
 * shows the album title as the subtitle and no body text.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.bravatec.interace.DataProvider;

/**
 * A photo of an album.
 */
public class Photo implements Parcelable, DataProvider {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("facebook_id")
    private String facebookId;

    @SerializedName("album_title")
    private String albumTitle;

    @SerializedName("image_url")
    private String imageUrl;

    public Photo() {
    }

    /**
     * Reads in the same order as writeToParcel: id, title, facebookId, albumTitle, imageUrl.
     */
    protected Photo(Parcel in) {
        id = in.readString();
        title = in.readString();
        facebookId = in.readString();
        albumTitle = in.readString();
        imageUrl = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getSubtitle() {
        return albumTitle;
    }

    @Override
    public String getText() {
        // Photos carry no body text, so getText always returns null.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(facebookId);
        dest.writeString(albumTitle);
        dest.writeString(imageUrl);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
