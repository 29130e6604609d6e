/*
 * Groups favourite items by kind in eight typed lists that Gson fills from the JSON keys, and
 * offers each list as a List<Parcelable> so calling code can treat all kinds alike. The lists are
 * parcelled in a fixed order using each element class's CREATOR, so writeToParcel and the Parcel
 * constructor must name the fields in the same sequence. The getters return the stored lists
 * themselves, so changes made through them change this object.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The items marked as favourite on this device, by type (answer of request 95). Each list holds
 * objects of one class: Video, News, Photo, Show, Track, Item (locations), CourseEntries, SubMenu.
 */
public class Favorites implements Parcelable {

    /**
     * Every list starts empty, so a response that omits a kind gives an empty list instead of
     * null.
     */
    @SerializedName("video")
    private ArrayList<Video> video = new ArrayList<Video>();

    @SerializedName("news")
    private ArrayList<News> news = new ArrayList<News>();

    @SerializedName("image")
    private ArrayList<Photo> image = new ArrayList<Photo>();

    @SerializedName("show")
    private ArrayList<Show> show = new ArrayList<Show>();

    @SerializedName("track")
    private ArrayList<Track> track = new ArrayList<Track>();

    @SerializedName("location")
    private ArrayList<Item> locations = new ArrayList<Item>();

    @SerializedName("coursedetail")
    private ArrayList<CourseEntries> courseDetails = new ArrayList<CourseEntries>();

    @SerializedName("menu")
    private ArrayList<SubMenu> menu = new ArrayList<SubMenu>();

    public Favorites() {
    }

    protected Favorites(Parcel in) {
        // Each read uses the CREATOR of the element class written at the same position in
        // writeToParcel; swapping two lines would feed one class's bytes to another class's
        // constructor.
        video = in.createTypedArrayList(Video.CREATOR);
        news = in.createTypedArrayList(News.CREATOR);
        image = in.createTypedArrayList(Photo.CREATOR);
        show = in.createTypedArrayList(Show.CREATOR);
        track = in.createTypedArrayList(Track.CREATOR);
        locations = in.createTypedArrayList(Item.CREATOR);
        courseDetails = in.createTypedArrayList(CourseEntries.CREATOR);
        menu = in.createTypedArrayList(SubMenu.CREATOR);
    }

    /**
     * The list itself (not a copy) seen as a list of Parcelable.
     */
    @SuppressWarnings("unchecked")
    private static List<Parcelable> parcelables(List<? extends Parcelable> list) {
        // Because the cast hides the element type from the compiler, callers must add only
        // elements of the list's real class.
        return (List<Parcelable>) list;
    }

    public List<Parcelable> getVideo() {
        return parcelables(video);
    }

    public List<Parcelable> getNews() {
        return parcelables(news);
    }

    public List<Parcelable> getImage() {
        return parcelables(image);
    }

    public List<Parcelable> getShow() {
        return parcelables(show);
    }

    public List<Parcelable> getTrack() {
        return parcelables(track);
    }

    public List<Parcelable> getLocations() {
        return parcelables(locations);
    }

    public List<Parcelable> getCourseDetails() {
        return parcelables(courseDetails);
    }

    public List<Parcelable> getMenu() {
        return parcelables(menu);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores no class names, which is why the constructor must name the right
        // CREATOR for each position.
        dest.writeTypedList(video);
        dest.writeTypedList(news);
        dest.writeTypedList(image);
        dest.writeTypedList(show);
        dest.writeTypedList(track);
        dest.writeTypedList(locations);
        dest.writeTypedList(courseDetails);
        dest.writeTypedList(menu);
    }

    public static final Creator<Favorites> CREATOR = new Creator<Favorites>() {
        @Override
        public Favorites createFromParcel(Parcel in) {
            return new Favorites(in);
        }

        @Override
        public Favorites[] newArray(int size) {
            return new Favorites[size];
        }
    };
}
