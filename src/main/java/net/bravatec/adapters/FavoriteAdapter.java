/*
 * A ListAdapter whose rows always take the title, subtitle and text layout; its only change is
 * getText, which returns null for hidden menu items so that setText hides their text view.
 */
package net.bravatec.adapters;

import android.os.Parcelable;

import java.util.List;

import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.interace.DataProvider;
import net.bravatec.utils.cache.BitmapCache;

import org.holoeverywhere.LayoutInflater;

/**
 * Rows of one favourite type, shown like list tab rows. A menu item shows its description only
 * while it is not hidden (a tap in FavoriteFragment flips that).
 */
public class FavoriteAdapter extends ListAdapter {

    /**
     * The favourite type of the whole list, fixed at construction.
     */
    private Tab.TabType type;

    @SuppressWarnings("unchecked")
    public FavoriteAdapter(LayoutInflater inflater, BitmapCache bitmapCache, List<Parcelable> data, Tab.TabType type) {
        // every favourite type is a DataProvider
        super(AdapterType.TITLE_AND_SUBTITLE_AND_TEXT, inflater, bitmapCache, (List<? extends DataProvider>) (List<?>) data);
        this.type = type;
    }

    @Override
    protected String getText(DataProvider item) {
        // The SubMenu cast is made only for the MENU type; a hidden item returns null, which
        // setText treats as empty.
        if (type == Tab.TabType.MENU && ((SubMenu) item).isHidden()) {
            return null;
        }
        return item.getText();
    }
}
