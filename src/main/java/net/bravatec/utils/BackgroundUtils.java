/*
 * Builds GradientDrawable backgrounds from the colours of UI.COLORS. The colours are read again on
 * every call, so a changed palette shows in the next drawable made. Every public getter goes
 * through three helpers: box for a filled rectangle with a 1-pixel border, rounded for the same
 * shape with all corners at R.dimen.corner_radius, and rightRounded for a borderless fill rounded
 * only on the right. Each call returns a new drawable, so a caller can change one without touching
 * another. Getters that build plain boxes never read their Resources argument.
 */
package net.bravatec.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import net.bravatec.R;
import net.bravatec.constants.UI;

/**
 * Backgrounds drawn in the colours of UI.COLORS.
 */
public class BackgroundUtils {

    public static Drawable getButtonBackground(Resources res) {
        return rounded(res, UI.COLORS.getTableActionBackground(), UI.COLORS.getTableActionBackground());
    }

    public static Drawable getButtonInactiveBackground(Resources res) {
        // Same shape as the active button, with fill and border both darkened to 80%.
        int color = makeDarker(UI.COLORS.getTableActionBackground());
        return rounded(res, color, color);
    }

    public static Drawable getListAvatarBackground(Resources res) {
        return box(UI.COLORS.getCellOdd(), UI.COLORS.getCellSeparator());
    }

    public static Drawable getTableActionBackground(Resources res) {
        return box(UI.COLORS.getTableActionBackground(), UI.COLORS.getTableActionBackground());
    }

    public static Drawable getTableActionBackgroundRoundedCorners(Resources res) {
        return rounded(res, UI.COLORS.getTableActionBackground(), UI.COLORS.getTableActionBackground());
    }

    public static Drawable getTableActionDarkerBackgroundRightRoundedCorners(Resources res) {
        return rightRounded(res, makeDarker(UI.COLORS.getTableActionBackground()));
    }

    public static Drawable getTableAvatarBackground(Resources res) {
        return box(UI.COLORS.getTableBackground(), UI.COLORS.getTableBorder());
    }

    public static Drawable getTableBackground(Resources res) {
        return box(UI.COLORS.getTableBackground(), UI.COLORS.getTableBorder());
    }

    public static Drawable getTableBackgroundRoundedCorners(Resources res) {
        return rounded(res, UI.COLORS.getTableBackground(), UI.COLORS.getTableBorder());
    }

    public static Drawable getTableDarkerBackgroundRightRoundedCorners(Resources res) {
        return rightRounded(res, makeDarker(UI.COLORS.getTableBackground()));
    }

    /**
     * Filled with color, edged with borderColor, corners of R.dimen.corner_radius.
     */
    public static Drawable getColorRoundedCornersBackground(Resources res, int color, int borderColor) {
        return rounded(res, color, borderColor);
    }

    /**
     * The color with an opacity of percent (0-100).
     */
    public static int getTransparentColor(int color, int percent) {
        // Integer maths truncates, so 50 percent gives 50 * 255 / 100 = 127. Percent 0 is fully
        // transparent and 100 is 255. The input's own alpha is dropped and only red, green and
        // blue are kept.
        return Color.argb(percent * 255 / 100, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * The color at 80% brightness, alpha kept.
     */
    public static int makeDarker(int color) {
        // Each channel is cut to four fifths with truncation, so red 255 becomes 204 and 1 becomes
        // 0.
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
    }

    private static GradientDrawable box(int color, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The stroke is 1 pixel wide, not scaled by screen density.
        drawable.setStroke(1, borderColor);
        return drawable;
    }

    private static Drawable rounded(Resources res, int color, int borderColor) {
        GradientDrawable drawable = box(color, borderColor);
        drawable.setCornerRadius(res.getDimensionPixelSize(R.dimen.corner_radius));
        return drawable;
    }

    private static Drawable rightRounded(Resources res, int color) {
        // The radius is converted to whole pixels before it becomes a float.
        float r = res.getDimensionPixelSize(R.dimen.corner_radius);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The eight values are the x and y radii of the top-left, top-right, bottom-right and
        // bottom-left corners in that order, so only the two right corners are rounded.
        drawable.setCornerRadii(new float[]{0, 0, r, r, r, r, 0, 0});
        return drawable;
    }
}
