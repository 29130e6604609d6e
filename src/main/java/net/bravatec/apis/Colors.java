/*
 * Holds a theme's color settings as strings read by Gson from dotted JSON keys and turns them into
 * Android ARGB ints on demand. Every int getter except the navigation label and the input light
 * border delegates to getColorFromHex. It pairs a hex color field either with a fixed opacity such
 * as "1.0" or "0.4", or with an alpha string taken from another field. A few getters derive extra
 * shades from one stored color: a darker input border and three border opacities. The object also
 * travels between Android components as a Parcelable, whose writer and reader must keep one field
 * order.
 */
package net.bravatec.apis;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class Colors implements Parcelable {

    /**
     * Color fields are expected as 0xRRGGBB text, since getColorFromHex inserts the alpha after
     * the 0x prefix. Alpha fields such as this one hold a decimal fraction that is multiplied by
     * 255. This one sets the opacity of both the even and odd cell backgrounds.
     */
    @SerializedName("color.cell.alpha")
    private String cellAlpha = "";

    @SerializedName("color.cell.cat.bg")
    private String cellCategoryBackground = "";

    @SerializedName("color.cell.even")
    private String cellEven = "";

    @SerializedName("color.cell.icon")
    private String cellIcon = "";

    @SerializedName("color.cell.odd")
    private String cellOdd = "";

    /**
     * Opacity used only for the category background.
     */
    @SerializedName("color.cell.cat.alpha")
    private String cellCategoryAlpha = "";

    @SerializedName("color.cell.cat.label")
    private String cellCategoryLabel = "";

    @SerializedName("color.cell.text")
    private String cellText = "";

    @SerializedName("color.cell.title")
    private String cellTitle = "";

    @SerializedName("color.cell.separator")
    private String cellSeparator = "";

    @SerializedName("color.cell.subtitle")
    private String cellSubtitle = "";


    @SerializedName("color.global.bg")
    private String globalBackground = "";

    @SerializedName("color.global.icon")
    private String globalIcon = "";

    @SerializedName("color.global.input.text")
    private String globalInputText = "";

    @SerializedName("color.global.input.bg")
    private String globalInputBackground = "";

    @SerializedName("color.global.input.border")
    private String globalInputBorder = "";

    @SerializedName("color.global.input.placeholder")
    private String globalInputPlaceholder = "";

    @SerializedName("color.global.subtitle")
    private String globalSubtitle = "";

    @SerializedName("color.global.text")
    private String globalText = "";

    @SerializedName("color.global.title")
    private String globalTitle = "";


    @SerializedName("color.navigation.label")
    private String navigationLabel = "";

    @SerializedName("color.navigation.action.bg")
    private String navigationActionBackground = "";

    @SerializedName("color.navigation.action.label")
    private String navigationActionLabel = "";

    @SerializedName("color.navigation.bar")
    private String navigationBar = "";

    @SerializedName("color.navigation.icon")
    private String navigationIcon = "";

    @SerializedName("color.navigation.label.shadow")
    private String navigationLabelShadow = "";


    /**
     * Opacity used only for the player background.
     */
    @SerializedName("color.player.alpha")
    private String playerAlpha = "";

    @SerializedName("color.player.slider.state")
    private String playerSliderState = "";

    @SerializedName("color.player.bg")
    private String playerBackground = "";

    @SerializedName("color.player.icon")
    private String playerIcon = "";

    @SerializedName("color.player.label")
    private String playerLabel = "";

    @SerializedName("color.player.slider.bg")
    private String playerSliderBackground = "";


    @SerializedName("color.tab.bar")
    private String tabBar = "";

    @SerializedName("color.tab.icon")
    private String tabIcon = "";

    @SerializedName("color.tab.icon.selected")
    private String tabIconSelected = "";

    @SerializedName("color.tab.label")
    private String tabLabel = "";

    @SerializedName("color.tab.bar.selected")
    private String tabBarSelected = "";


    @SerializedName("color.table.action.icon")
    private String tableActionIcon = "";

    @SerializedName("color.table.action.label")
    private String tableActionLabel = "";

    @SerializedName("color.table.border")
    private String tableBorder = "";

    @SerializedName("color.table.subtitle")
    private String tableSubtitle = "";

    @SerializedName("color.table.text")
    private String tableText = "";

    @SerializedName("color.table.title")
    private String tableTitle = "";

    @SerializedName("color.table.action.bg")
    private String tableActionBackground = "";

    @SerializedName("color.table.bg")
    private String tableBackground = "";

    @SerializedName("color.table.icon")
    private String tableIcon = "";

    @SerializedName("color.user.theme")
    private String userTheme = "";

    /**
     * Gson can build instances through this no-argument constructor, so the "" initializers above
     * stay in place for keys missing from the JSON.
     */
    public Colors() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. That order is sorted by
     * name within each group, not declaration order. Reordering only one side would shift every
     * later value into the wrong field.
     */
    protected Colors(Parcel in) {
        cellAlpha = in.readString();
        cellCategoryAlpha = in.readString();
        cellCategoryBackground = in.readString();
        cellCategoryLabel = in.readString();
        cellEven = in.readString();
        cellIcon = in.readString();
        cellOdd = in.readString();

        cellSeparator = in.readString();
        cellSubtitle = in.readString();
        cellText = in.readString();
        cellTitle = in.readString();

        globalBackground = in.readString();
        globalIcon = in.readString();
        globalInputBackground = in.readString();
        globalInputBorder = in.readString();
        globalInputPlaceholder = in.readString();
        globalInputText = in.readString();
        globalSubtitle = in.readString();
        globalText = in.readString();
        globalTitle = in.readString();

        navigationActionBackground = in.readString();
        navigationActionLabel = in.readString();
        navigationBar = in.readString();
        navigationIcon = in.readString();
        navigationLabel = in.readString();
        navigationLabelShadow = in.readString();

        playerAlpha = in.readString();
        playerBackground = in.readString();
        playerIcon = in.readString();
        playerLabel = in.readString();
        playerSliderBackground = in.readString();
        playerSliderState = in.readString();

        tabBar = in.readString();
        tabBarSelected = in.readString();
        tabIcon = in.readString();
        tabIconSelected = in.readString();
        tabLabel = in.readString();

        tableActionBackground = in.readString();
        tableActionIcon = in.readString();
        tableActionLabel = in.readString();
        tableBackground = in.readString();
        tableBorder = in.readString();
        tableIcon = in.readString();
        tableSubtitle = in.readString();
        tableText = in.readString();
        tableTitle = in.readString();
        userTheme = in.readString();

    }

    public int getCellEven() {
        // Even and odd rows take their opacity from the theme's cellAlpha instead of a fixed
        // "1.0". If cellAlpha is empty or not a number, parsing fails and the row falls back to
        // opaque black even when cellEven is valid.
        return getColorFromHex(cellEven, cellAlpha);
    }

    public int getCellOdd() {
        return getColorFromHex(cellOdd, cellAlpha);
    }

    public int getCellText() {
        return getColorFromHex(cellText, "1.0");
    }

    public int getCellTitle() {
        return getColorFromHex(cellTitle, "1.0");
    }

    public int getCellIcon() {
        return getColorFromHex(cellIcon, "1.0");
    }

    public int getCellSeparator() {
        return getColorFromHex(cellSeparator, "1.0");
    }

    public int getCellSubtitle() {
        return getColorFromHex(cellSubtitle, "1.0");
    }

    public int getCellCategoryBackground() {
        // The category background uses its own alpha field, cellCategoryAlpha, rather than
        // cellAlpha.
        return getColorFromHex(cellCategoryBackground, cellCategoryAlpha);
    }

    public int getCellCategoryLabel() {
        return getColorFromHex(cellCategoryLabel, "1.0");
    }

    public int getGlobalBackground() {
        return getColorFromHex(globalBackground, "1.0");
    }

    public int getGlobalIcon() {
        return getColorFromHex(globalIcon, "1.0");
    }

    public int getGlobalInputBackground() {
        return getColorFromHex(globalInputBackground, "1.0");
    }

    public int getGlobalInputBorder() {
        return getColorFromHex(globalInputBorder, "1.0");
    }

    public int getGlobalInputLightBorder() {
        float hsv[] = new float[3];
        int color = getColorFromHex(globalInputBorder, "1.0");
        Color.colorToHSV(color, hsv);
        // hsv[2] is the brightness component. Scaling it by 0.7, so that 1.0 becomes 0.7, gives a
        // darker shade of the same hue. Color.HSVToColor without an alpha argument returns the
        // result fully opaque.
        hsv[2] *= 0.7f;
        return Color.HSVToColor(hsv);
    }

    public int getGlobalInputText() {
        return getColorFromHex(globalInputText, "1.0");
    }

    public int getGlobalInputPlaceholder() {
        return getColorFromHex(globalInputPlaceholder, "1.0");
    }

    public int getGlobalSubtitle() {
        return getColorFromHex(globalSubtitle, "1.0");
    }

    public int getGlobalText() {
        return getColorFromHex(globalText, "1.0");
    }

    public int getGlobalTitle() {
        return getColorFromHex(globalTitle, "1.0");
    }

    public int getNavigationBackground() {
        return getColorFromHex(navigationBar, "1.0");
    }

    public int getNavigationActionBackground() {
        return getColorFromHex(navigationActionBackground, "1.0");
    }

    public int getNavigationLabel() {
        // An empty or null label yields white here, where other getters yield opaque black for an
        // empty value.
        if (StringUtils.isEmpty(navigationLabel)) {
            return Color.WHITE;
        }
        return getColorFromHex(navigationLabel, "1.0");
    }

    public int getNavigationLabelShadow() {
        return getColorFromHex(navigationLabelShadow, "1.0");
    }

    public int getNavigationIcon() {
        return getColorFromHex(navigationIcon, "1.0");
    }

    public int getNavigationNoActiveIcon() {
        // This is the same icon color at 40% opacity. "0.4" times 255 rounds to 102, hex 66, so
        // 0x336699 becomes 0x66336699.
        return getColorFromHex(navigationIcon, "0.4");
    }

    public int getNavigationActionLabel() {
        return getColorFromHex(navigationActionLabel, "1.0");
    }

    public int getPlayerBackground() {
        // Opacity comes from playerAlpha, with the same opaque-black fallback as the cell rows
        // when it does not parse.
        return getColorFromHex(playerBackground, playerAlpha);
    }

    public int getPlayerIcon() {
        return getColorFromHex(playerIcon, "1.0");
    }

    public int getPlayerLabel() {
        return getColorFromHex(playerLabel, "1.0");
    }

    public int getPlayerSliderState() {
        return getColorFromHex(playerSliderState, "1.0");
    }

    public int getPlayerSliderBackground() {
        return getColorFromHex(playerSliderBackground, "1.0");
    }

    public int getTabBar() {
        return getColorFromHex(tabBar, "1.0");
    }

    public int getTabBarSelected() {
        return getColorFromHex(tabBarSelected, "1.0");
    }

    public int getTabLabel() {
        return getColorFromHex(tabLabel, "1.0");
    }

    public int getTabIcon() {
        return getColorFromHex(tabIcon, "1.0");
    }

    public int getTabIconSelected() {
        return getColorFromHex(tabIconSelected, "1.0");
    }

    public int getTableActionBackground() {
        return getColorFromHex(tableActionBackground, "1.0");
    }

    public int getTableActionIcon() {
        return getColorFromHex(tableActionIcon, "1.0");
    }

    public int getTableActionLabel() {
        return getColorFromHex(tableActionLabel, "1.0");
    }

    public int getTableBackground() {
        return getColorFromHex(tableBackground, "1.0");
    }

    public int getTableBorder() {
        return getColorFromHex(tableBorder, "1.0");
    }

    public int getTableBorderLvl1() {
        // The three levels are one border color at different alphas. "0.1" gives 26 (hex 1a),
        // "0.5" gives 128 (hex 80), and "0.9" gives the most opaque of the three.
        return getColorFromHex(tableBorder, "0.1");
    }

    public int getTableBorderLvl2() {
        return getColorFromHex(tableBorder, "0.5");
    }

    public int getTableBorderLvl3() {
        return getColorFromHex(tableBorder, "0.9");
    }

    public int getTableIcon() {
        return getColorFromHex(tableIcon, "1.0");
    }

    public int getTableSubtitle() {
        return getColorFromHex(tableSubtitle, "1.0");
    }

    public int getTableText() {
        return getColorFromHex(tableText, "1.0");
    }

    public int getTableTitle() {
        return getColorFromHex(tableTitle, "1.0");
    }

    /**
     * Builds an ARGB int by splicing the alpha in hex right after the "0x" prefix of the stored
     * color. For example, alpha "1.0" gives 255 (hex ff), so "0x336699" becomes "0xff336699".
     * Long.decode is used because an alpha of 0x80 or more puts the value outside int range. The
     * final cast keeps the low 32 bits, which is the ARGB layout Android colors use.
     */
    private int getColorFromHex(String hex, String alpha) {

        // 0xff000000 is an int literal, so it widens to a negative long and casts back to the same
        // bits, opaque black. That value is returned whenever parsing throws
        // NumberFormatException, as an empty color or alpha string does.
        long color = 0xff000000;

        // Only NumberFormatException is caught. A null color or alpha is not handled here and
        // surfaces as a NullPointerException from the parse or replace call.
        try {

            // A product that rounds below 16 yields a single hex digit. The spliced string is then
            // one digit shorter and still decodes with that alpha in the top byte: "0.0" turns
            // 0x336699 into 0x0336699, fully transparent.
            String alphaHex = Integer.toHexString(Math.round(Float.parseFloat(alpha)  * 0xff));

            // Only text containing "0x" receives the alpha. Any other text reaches Long.decode
            // unchanged.
            hex = hex.replaceFirst("0x","0x"+alphaHex);

            color = Long.decode(hex);



        } catch (NumberFormatException ignored) {

        }

        return (int) color;

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field as a string in a fixed order that the Parcel constructor mirrors. A
        // new field must be added at the same position on both sides.
        dest.writeString(cellAlpha);
        dest.writeString(cellCategoryAlpha);
        dest.writeString(cellCategoryBackground);
        dest.writeString(cellCategoryLabel);
        dest.writeString(cellEven);
        dest.writeString(cellIcon);
        dest.writeString(cellOdd);

        dest.writeString(cellSeparator);
        dest.writeString(cellSubtitle);
        dest.writeString(cellText);
        dest.writeString(cellTitle);

        dest.writeString(globalBackground);
        dest.writeString(globalIcon);
        dest.writeString(globalInputBackground);
        dest.writeString(globalInputBorder);
        dest.writeString(globalInputPlaceholder);
        dest.writeString(globalInputText);
        dest.writeString(globalSubtitle);
        dest.writeString(globalText);
        dest.writeString(globalTitle);

        dest.writeString(navigationActionBackground);
        dest.writeString(navigationActionLabel);
        dest.writeString(navigationBar);
        dest.writeString(navigationIcon);
        dest.writeString(navigationLabel);
        dest.writeString(navigationLabelShadow);

        dest.writeString(playerAlpha);
        dest.writeString(playerBackground);
        dest.writeString(playerIcon);
        dest.writeString(playerLabel);
        dest.writeString(playerSliderBackground);
        dest.writeString(playerSliderState);

        dest.writeString(tabBar);
        dest.writeString(tabBarSelected);
        dest.writeString(tabIcon);
        dest.writeString(tabIconSelected);
        dest.writeString(tabLabel);

        dest.writeString(tableActionBackground);
        dest.writeString(tableActionIcon);
        dest.writeString(tableActionLabel);
        dest.writeString(tableBackground);
        dest.writeString(tableBorder);
        dest.writeString(tableIcon);
        dest.writeString(tableSubtitle);
        dest.writeString(tableText);
        dest.writeString(tableTitle);
        dest.writeString(userTheme);
    }

    /**
     * Parcel uses CREATOR to rebuild instances through the protected Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<Colors> CREATOR = new Creator<Colors>() {
        @Override
        public Colors createFromParcel(Parcel in) {
            return new Colors(in);
        }

        @Override
        public Colors[] newArray(int size) {
            return new Colors[size];
        }
    };
}
