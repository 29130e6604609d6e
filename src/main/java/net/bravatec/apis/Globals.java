/*
 * Holds the banner flag, the banner image and target URLs and the share link, read by Gson from
 * JSON and parcelled for passing between components. The boolean travels in the Parcel as an int,
 * so writeToParcel and the constructor must encode it the same way.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Global settings of the app (UI.GLOBALS): the top banner under the action bar and the
 * link added to shared texts.
 */
public class Globals implements Parcelable {

    @SerializedName("top_banner_enabled")
    private boolean topBannerEnabled;

    @SerializedName("top_banner_url")
    private String topBannerUrl;

    @SerializedName("top_banner_href")
    private String topBannerHref;

    @SerializedName("share_link")
    private String shareLink;

    public Globals() {
    }

    protected Globals(Parcel in) {
        // Only 1 gives true: writeToParcel writes 1 or 0, and any other value read here gives
        // false.
        topBannerEnabled = in.readInt() == 1;
        topBannerUrl = in.readString();
        topBannerHref = in.readString();
        shareLink = in.readString();
    }

    public boolean isTopBanerEnabled() {
        return topBannerEnabled;
    }

    public String getTopBannerUrl() {
        return topBannerUrl;
    }

    public String getTopBannerHref() {
        return topBannerHref;
    }

    public String getShareLink() {
        return shareLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as 1 for true and 0 for false, the int form the Parcel constructor decodes.
        dest.writeInt(topBannerEnabled ? 1 : 0);
        dest.writeString(topBannerUrl);
        dest.writeString(topBannerHref);
        dest.writeString(shareLink);
    }

    public static final Creator<Globals> CREATOR = new Creator<Globals>() {
        @Override
        public Globals createFromParcel(Parcel in) {
            return new Globals(in);
        }

        @Override
        public Globals[] newArray(int size) {
            return new Globals[size];
        }
    };
}
