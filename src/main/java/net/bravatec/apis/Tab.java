/*
 * Gson and Parcelable model of one tab from the app configuration. It holds identity fields, open
 * behaviour, home slide settings, layout and account switches, web content and a login context.
 * TabType.parse turns the id string into an enum constant. The Parcel constructor and
 * writeToParcel move 22 fields in one fixed order, with booleans encoded as 1 or 0 ints, so a Tab
 * can be passed between Android components. Fields missing from the JSON stay null, false or zero.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A tab of the app configuration. id is its type (see TabType.parse); the other fields
 * configure the fragment built for it (utils.FragmentManager): background image, home slides
 * (autoslide delay in ms, scale mode "fill", align, Facebook attend button corner "tr" "tl" "br"
 * "bl", autosort), photo grid columns (layout), categories, list header image (head), account
 * switches, web page content (HTML) and the login context of member tabs. A grid menu tab may
 * open the tab whose uniqueId is autoOpenTabId at once.
 */
public class Tab implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("unique_id")
    private String uniqueId;

    @SerializedName("title")
    private String title;

    @SerializedName("icon")
    private String icon;

    @SerializedName("implemented")
    private boolean implemented;

    @SerializedName("auto_open")
    private boolean autoOpen;

    @SerializedName("auto_open_tab_id")
    private String autoOpenTabId;

    @SerializedName("autoslide_enabled")
    private boolean autoslideEnabled;

    /**
     * Zero when autoslide_delay is absent from the JSON; no default delay is applied here.
     */
    @SerializedName("autoslide_delay")
    private int autoslideDelay;

    @SerializedName("slide_scale_mode")
    private String slideScaleMode;

    /**
     * Holds one of the corner codes or null; nothing in this class checks the value.
     */
    @SerializedName("attend_position")
    private String attendPosition;

    @SerializedName("autosort_enabled")
    private boolean autosortEnabled;

    @SerializedName("slide_align")
    private String slideAlign;

    @SerializedName("background")
    private String background;

    @SerializedName("layout")
    private String layout;

    @SerializedName("categorization")
    private boolean categorization;

    @SerializedName("head")
    private String head;

    @SerializedName("members_enabled")
    private boolean membersEnabled;

    @SerializedName("account_edit_enabled")
    private boolean accountEditEnabled;

    /**
     * Raw page markup kept as a string; this class neither escapes nor parses it.
     */
    @SerializedName("content")
    private String content;

    @SerializedName("login_context")
    private String loginContext;

    @SerializedName("login_context_id")
    private String loginContextId;

    public Tab() {
    }

    /**
     * The read order must mirror writeToParcel field for field, and booleans come back true only
     * for the int 1.
     */
    protected Tab(Parcel in) {
        id = in.readString();
        uniqueId = in.readString();
        title = in.readString();
        icon = in.readString();
        implemented = in.readInt() == 1;
        autoOpen = in.readInt() == 1;
        autoOpenTabId = in.readString();
        autoslideEnabled = in.readInt() == 1;
        // autoslideDelay travels as a plain int, unlike the surrounding boolean flags that are
        // encoded as 1 or 0.
        autoslideDelay = in.readInt();
        slideScaleMode = in.readString();
        attendPosition = in.readString();
        autosortEnabled = in.readInt() == 1;
        slideAlign = in.readString();
        background = in.readString();
        layout = in.readString();
        categorization = in.readInt() == 1;
        head = in.readString();
        membersEnabled = in.readInt() == 1;
        accountEditEnabled = in.readInt() == 1;
        content = in.readString();
        loginContext = in.readString();
        loginContextId = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Comes straight from the JSON implemented flag and is false when the key is absent.
     */
    public boolean isImplemented() {
        return implemented;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public String getAutoOpenTabId() {
        return autoOpenTabId;
    }

    public boolean isAutoslideEnabled() {
        return autoslideEnabled;
    }

    public int getAutoslideDelay() {
        return autoslideDelay;
    }

    public String getSlideScaleMode() {
        return slideScaleMode;
    }

    public String getAttendPosition() {
        return attendPosition;
    }

    public boolean isAutosortEnabled() {
        return autosortEnabled;
    }

    public String getSlideAlign() {
        return slideAlign;
    }

    public String getBackground() {
        return background;
    }

    public String getLayout() {
        return layout;
    }

    public boolean hasCategorization() {
        return categorization;
    }

    public String getHead() {
        return head;
    }

    /**
     * A plain flag getter despite its name; it returns false when members_enabled is absent.
     */
    public boolean getMembersEnabledState() {
        return membersEnabled;
    }

    public boolean getAccountEditEnabledState() {
        return accountEditEnabled;
    }

    public String getContent() {
        return content;
    }

    public String getLoginContext() {
        return loginContext;
    }

    public String getLoginContextId() {
        return loginContextId;
    }

    /**
     * The kinds of tab. A tab's id and a favourite's type are the constant's name in any case
     * ("home", "IMAGE"), as are the data types of homescreens ("show").
     */
    public enum TabType {
        /**
         * The constant names are also the accepted id strings, so renaming a constant changes
         * which ids parse to it. UNKNOWN is the fallback value and also parses from its own name.
         */
        HOME, IMAGE, VIDEO, MENU, MENUITEMS, LOCATION, FRANCHISEES, NEWS, LINK, STORE, SHOW, TRACK, FAVORITE,
        COUPON, ACCOUNT, TOPUSERS, COPYRIGHT, WEBPAGE, COLLECTIONS, FANWALL, TRAININGPLAN, COURSES, COURSEDETAIL,
        COMMUNITY, PHOTOMISSIONS, GRIDMENU, UNKNOWN;

        /**
         * The type of a tab id or favourite type; UNKNOWN for null or an id of no type.
         */
        public static TabType parse(String id) {
            // Null is caught before trim is called, so a null id yields UNKNOWN instead of
            // throwing.
            if (id != null) {
                for (TabType type : values()) {
                    // Scans values() in a line, trimming the id and comparing it without regard to
                    // case, so " home " and "HOME" both give HOME; an id that matches no name
                    // falls through to UNKNOWN.
                    if (type.name().equalsIgnoreCase(id.trim())) {
                        return type;
                    }
                }
            }
            return UNKNOWN;
        }

        /**
         * The type of a homescreen's data type name such as "show".
         */
        public static TabType parseName(String name) {
            // Uses the same lookup as parse, so names are also trimmed and compared without regard
            // to case, and null gives UNKNOWN.
            return parse(name);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four identity strings first, then the open behaviour, slide settings, layout,
        // account flags, content and login context; the Parcel constructor reads in exactly this
        // sequence.
        dest.writeString(id);
        dest.writeString(uniqueId);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeInt(implemented ? 1 : 0);
        dest.writeInt(autoOpen ? 1 : 0);
        dest.writeString(autoOpenTabId);
        dest.writeInt(autoslideEnabled ? 1 : 0);
        dest.writeInt(autoslideDelay);
        dest.writeString(slideScaleMode);
        dest.writeString(attendPosition);
        dest.writeInt(autosortEnabled ? 1 : 0);
        dest.writeString(slideAlign);
        dest.writeString(background);
        dest.writeString(layout);
        dest.writeInt(categorization ? 1 : 0);
        dest.writeString(head);
        dest.writeInt(membersEnabled ? 1 : 0);
        dest.writeInt(accountEditEnabled ? 1 : 0);
        dest.writeString(content);
        dest.writeString(loginContext);
        dest.writeString(loginContextId);
    }

    /**
     * Android uses this to rebuild Tab objects and arrays from a Parcel; one method calls the
     * Parcel constructor and the other allocates a plain array.
     */
    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
