/*
 * Describes one home slide. type, image URL and position come from JSON, while data and attended
 * are transient, so Gson neither reads nor writes them and other code sets them through the
 * setters. All five fields travel in the Parcel, data as a nested Parcelable together with its
 * class name.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A slide of the home tab: url is the slide image, type names the kind of data it opens
 * ("show", "news", "video", "track", "link", "image") and data is that object. attended marks a
 * show's Facebook event as attended by the user.
 */
public class Homescreen implements Parcelable {

    @SerializedName("type")
    private String type;

    @SerializedName("url")
    private String url;

    @SerializedName("position")
    private int position;

    /**
     * Its class depends on type, so the API client reads it itself.
     */
    private transient Parcelable data;

    private transient boolean attended;

    public Homescreen() {
    }

    protected Homescreen(Parcel in) {
        type = in.readString();
        url = in.readString();
        position = in.readInt();
        // readParcelable resolves the class name stored by writeParcelable with this class loader;
        // a null data is written and read back as null.
        data = in.readParcelable(Homescreen.class.getClassLoader());
        // Only 1 gives true, matching the 1 or 0 that writeToParcel writes after data.
        attended = in.readInt() == 1;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returned as Object, so callers cast it according to type.
     */
    public Object getData() {
        return data;
    }

    public void setData(Parcelable data) {
        this.data = data;
    }

    public boolean isAttended() {
        return attended;
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeInt(position);
        dest.writeParcelable(data, flags);
        dest.writeInt(attended ? 1 : 0);
    }

    public static final Creator<Homescreen> CREATOR = new Creator<Homescreen>() {
        @Override
        public Homescreen createFromParcel(Parcel in) {
            return new Homescreen(in);
        }

        @Override
        public Homescreen[] newArray(int size) {
            return new Homescreen[size];
        }
    };
}
