/*
 * Gson and Parcelable model of one music track with title, artist, album, cover image and audio
 * url. As a DataProvider it presents the artist as the subtitle and the album as the text. The
 * Parcel constructor and writeToParcel move the six strings in one fixed order. url has no getter
 * here, so it leaves this class only through writeToParcel.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.bravatec.interace.DataProvider;

/**
 * A music track; url is the audio, imageUrl the cover.
 */
public class Track implements Parcelable, DataProvider {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("artist")
    private String artist;

    @SerializedName("album")
    private String album;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("url")
    private String url;

    public Track() {
    }

    /**
     * Read order is id, title, artist, album, imageUrl, url, matching writeToParcel.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        imageUrl = in.readString();
        url = in.readString();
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

    @Override
    public String getSubtitle() {
        return artist;
    }

    @Override
    public String getText() {
        // The album name fills the text slot and is null when the JSON has no album.
        return album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(imageUrl);
        dest.writeString(url);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
