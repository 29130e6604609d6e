/*
 * Gson and Parcelable model of one menu item with its price details, plus three values that
 * setters change after loading: the like count, the favourite flag and the hidden flag. The
 * setters update the object in place, so every holder of that object sees the change.
 * writeToParcel and the Parcel constructor carry the seven strings followed by two booleans
 * encoded as ints, in the same order. As a DataProvider it shows the price as the subtitle and the
 * description as the text.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.bravatec.interace.DataProvider;

/**
 * An item of a menu category. likes is null while its like count is being loaded; hidden
 * rows show no description and social bar until tapped.
 */
public class SubMenu implements Parcelable, DataProvider {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("price")
    private String price;

    @SerializedName("price_detail")
    private String priceDetail;

    @SerializedName("likes")
    private String likes;

    @SerializedName("favorite")
    private boolean favorite;

    /**
     * Defaults to true; because Gson builds the object through the no-arg constructor, an item
     * whose JSON lacks the hidden key starts hidden.
     */
    @SerializedName("hidden")
    private boolean hidden = true;

    public SubMenu() {
    }

    protected SubMenu(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        price = in.readString();
        priceDetail = in.readString();
        likes = in.readString();
        // Booleans travel as ints: 1 means true and any other value means false, matching the 1 or
        // 0 that writeToParcel writes.
        favorite = in.readInt() == 1;
        hidden = in.readInt() == 1;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceDetail() {
        return priceDetail;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String getSubtitle() {
        return price;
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
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(price);
        dest.writeString(priceDetail);
        dest.writeString(likes);
        // Written as favorite, then hidden; swapping these two writes without swapping the reads
        // would silently exchange the flags.
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(hidden ? 1 : 0);
    }

    public static final Creator<SubMenu> CREATOR = new Creator<SubMenu>() {
        @Override
        public SubMenu createFromParcel(Parcel in) {
            return new SubMenu(in);
        }

        @Override
        public SubMenu[] newArray(int size) {
            return new SubMenu[size];
        }
    };
}
