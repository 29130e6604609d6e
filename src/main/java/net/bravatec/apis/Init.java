/*
 * Bundles the colour scheme, global settings and tab list, filled by Gson from JSON and parcelled
 * for passing between components. colors and globals are written as nested Parcelables with their
 * class names, while the tabs are written as a typed list and rebuilt with Tab.CREATOR. The three
 * writes and the three reads must therefore stay in the same order.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The app configuration of a user (answer of request 4): colours, global settings and tabs.
 * The splash screen caches it as Gson JSON under "InitData".
 */
public class Init implements Parcelable {

    @SerializedName("colors")
    private Colors colors;

    @SerializedName("globals")
    private Globals globals;

    /**
     * Empty by default, so a configuration without "tabs" yields no tabs instead of null.
     */
    @SerializedName("tabs")
    private List<Tab> tabs = new ArrayList<Tab>();

    public Init() {
    }

    protected Init(Parcel in) {
        // Each nested read passes that class's loader so the stored class name can be resolved; a
        // colors or globals written as null comes back null.
        colors = in.readParcelable(Colors.class.getClassLoader());
        globals = in.readParcelable(Globals.class.getClassLoader());
        tabs = in.createTypedArrayList(Tab.CREATOR);
    }

    public Colors getColors() {
        return colors;
    }

    public Globals getGlobals() {
        return globals;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(colors, flags);
        dest.writeParcelable(globals, flags);
        dest.writeTypedList(tabs);
    }

    public static final Creator<Init> CREATOR = new Creator<Init>() {
        @Override
        public Init createFromParcel(Parcel in) {
            return new Init(in);
        }

        @Override
        public Init[] newArray(int size) {
            return new Init[size];
        }
    };
}
