/*
 * Holds one lesson's id, title, subtitle, text and image URL, filled by Gson from JSON and moved
 * between components as a Parcelable. Course and Favorites parcel lists of it through CREATOR.
 * Course.newInstance copies its fields into a course with a single entry.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.bravatec.interace.DataProvider;

/**
 * One entry (lesson) of a course.
 */
public class CourseEntries implements Parcelable, DataProvider {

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

    public CourseEntries() {
    }

    /**
     * Reads the five strings in the order writeToParcel writes them: id, title, subtitle, text,
     * imageUrl.
     */
    protected CourseEntries(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        text = in.readString();
        imageUrl = in.readString();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString keeps null, so fields absent from the JSON come back null rather than empty
        // after a round trip.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(text);
        dest.writeString(imageUrl);
    }

    public static final Creator<CourseEntries> CREATOR = new Creator<CourseEntries>() {
        @Override
        public CourseEntries createFromParcel(Parcel in) {
            return new CourseEntries(in);
        }

        @Override
        public CourseEntries[] newArray(int size) {
            return new CourseEntries[size];
        }
    };
}
