/*
 * Represents one course with its entries, built by Gson from JSON, by newInstance from a single
 * entry, or from a Parcel when passed between Android components. It answers the DataProvider
 * getters from its own fields. The entries are parcelled with CourseEntries.CREATOR, so the two
 * classes' parcel layouts must stay in step.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.interace.DataProvider;

/**
 * A course of the courses tab: its entries (lessons), and the week of the course plan it
 * belongs to.
 */
public class Course implements Parcelable, DataProvider {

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

    @SerializedName("week")
    private int week;

    /**
     * Initialised empty so that newInstance can add to it, and so that a course without entries in
     * the JSON has an empty list.
     */
    @SerializedName("entries")
    private List<CourseEntries> entries = new ArrayList<CourseEntries>();

    public Course() {
    }

    /**
     * A course of the one entry, as a favourite entry is shown.
     */
    public static Course newInstance(CourseEntries entry) {
        // Copies the entry's display fields into the new course; week stays 0 because an entry has
        // no week.
        Course course = new Course();
        course.id = entry.getId();
        course.title = entry.getTitle();
        course.subtitle = entry.getSubtitle();
        course.text = entry.getText();
        course.imageUrl = entry.getImageUrl();
        // The entry object itself is added, not a copy, so the course and the caller share it.
        course.entries.add(entry);
        return course;
    }

    protected Course(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        text = in.readString();
        imageUrl = in.readString();
        week = in.readInt();
        // createTypedArrayList rebuilds a new ArrayList from the count that writeTypedList stored;
        // a list written as null (count -1) reads back as null.
        entries = in.createTypedArrayList(CourseEntries.CREATOR);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public int getWeek() {
        return week;
    }

    public List<CourseEntries> getEntries() {
        return entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(text);
        dest.writeString(imageUrl);
        // week sits between imageUrl and entries both here and in the Parcel constructor; that
        // order is the only link between writing and reading.
        dest.writeInt(week);
        dest.writeTypedList(entries);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
