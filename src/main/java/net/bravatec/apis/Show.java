/*
 * Gson and Parcelable model of one event with name, date, description, image and fbEventId. Its
 * DataProvider view maps the name to the title, the date to the subtitle and the description to
 * the text. The Parcel constructor must read the six strings in the order writeToParcel writes
 * them. A null fbEventId survives the round trip, because writeString and readString both carry
 * null.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.bravatec.interace.DataProvider;

/**
 * An event; fbEventId is its Facebook event, if any.
 */
public class Show implements Parcelable, DataProvider {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("date")
    private String date;

    @SerializedName("description")
    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Null when the JSON has no fb_event_id, so callers must test it before use.
     */
    @SerializedName("fb_event_id")
    private String fbEventId;

    public Show() {
    }

    /**
     * Read order is id, name, date, description, imageUrl, fbEventId, the same as in
     * writeToParcel.
     */
    protected Show(Parcel in) {
        id = in.readString();
        name = in.readString();
        date = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        fbEventId = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFbEventId() {
        return fbEventId;
    }

    @Override
    public String getTitle() {
        return name;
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
        dest.writeString(name);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(fbEventId);
    }

    public static final Creator<Show> CREATOR = new Creator<Show>() {
        @Override
        public Show createFromParcel(Parcel in) {
            return new Show(in);
        }

        @Override
        public Show[] newArray(int size) {
            return new Show[size];
        }
    };
}
