/*
 * Gson and Parcelable model of one menu category: its own display fields, a currency, a sort
 * position and the nested list of SubMenu items. Menus sorts categories by position and flattens
 * their submenus. The Parcel path writes the scalar fields first and then the submenus as a typed
 * list, so the whole tree travels together. The DataProvider view shows the title and description
 * but no subtitle.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.interace.DataProvider;

/**
 * A category of the menu tab with its items; currency applies to every item's price.
 */
public class MenuCategory implements Parcelable, DataProvider {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("currency")
    private String currency;

    @SerializedName("position")
    private int position;

    /**
     * Defaults to an empty list, so getSubmenus and getSubmenu still work when the JSON has no
     * submenus key.
     */
    @SerializedName("submenus")
    private List<SubMenu> submenus = new ArrayList<SubMenu>();

    public MenuCategory() {
    }

    protected MenuCategory(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        currency = in.readString();
        position = in.readInt();
        // createTypedArrayList must use SubMenu.CREATOR to match writeTypedList in writeToParcel,
        // and it must come last because the submenus are written last.
        submenus = in.createTypedArrayList(SubMenu.CREATOR);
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
        return null;
    }

    @Override
    public String getText() {
        return description;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPosition() {
        return position;
    }

    public List<SubMenu> getSubmenus() {
        return submenus;
    }

    public void setSubmenus(List<SubMenu> submenus) {
        this.submenus = submenus;
    }

    /**
     * Plain index into submenus: an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException, and after setSubmenus(null) every call throws
     * NullPointerException.
     */
    public SubMenu getSubmenu(int position) {
        return submenus.get(position);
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
        dest.writeString(currency);
        dest.writeInt(position);
        dest.writeTypedList(submenus);
    }

    public static final Creator<MenuCategory> CREATOR = new Creator<MenuCategory>() {
        @Override
        public MenuCategory createFromParcel(Parcel in) {
            return new MenuCategory(in);
        }

        @Override
        public MenuCategory[] newArray(int size) {
            return new MenuCategory[size];
        }
    };
}
