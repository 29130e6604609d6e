package net.bravatec.adapters;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.bravatec.R;
import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.interace.DataProvider;
import net.bravatec.utils.cache.BitmapCache;

import org.holoeverywhere.LayoutInflater;

/**
 * Rows of one favourite type, shown like list tab rows. A menu item shows its description only
 * while it is not hidden (a tap in FavoriteFragment flips that).
 */
public class FavoriteAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private BitmapCache bitmapCache;
    private List<Parcelable> data;
    private Tab.TabType type;

    public FavoriteAdapter(LayoutInflater inflater, BitmapCache bitmapCache, List<Parcelable> data, Tab.TabType type) {
        this.inflater = inflater;
        this.bitmapCache = bitmapCache;
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Parcelable getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item);
        }
        DataProvider item = (DataProvider) getItem(position);
        String text = item.getText();
        if (type == Tab.TabType.MENU && ((SubMenu) item).isHidden()) {
            text = null;
        }
        ListAdapter.bindRow(convertView, position, item.getTitle(), item.getSubtitle(), text, item.getImageUrl(), bitmapCache);
        return convertView;
    }
}
