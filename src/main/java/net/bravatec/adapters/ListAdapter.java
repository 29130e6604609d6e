/*
 * Row adapter of the list screens, plus the setText helper that DetailsActivity shares, so an
 * empty value hides a view the same way everywhere. getView reuses or inflates a list_item row and
 * fills every view of it from a DataProvider. Subclasses change only the text, through getText.
 */
package net.bravatec.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.bravatec.R;
import net.bravatec.api1.adapters.BaseAdapter;
import net.bravatec.constants.UI;
import net.bravatec.interace.DataProvider;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

/**
 * Rows of a list tab: the item's image, title and, as the adapter type says, its subtitle and
 * text. The adapter reads the list it is given, so callers refill that list and notify.
 */
public class ListAdapter extends BaseAdapter<DataProvider> {

    /**
     * Whether rows also show the subtitle; both kinds show the title, text and image.
     */
    public enum AdapterType {
        TITLE_AND_TEXT, TITLE_AND_SUBTITLE_AND_TEXT
    }

    private AdapterType type;

    @SuppressWarnings("unchecked")
    public ListAdapter(AdapterType type, LayoutInflater inflater, BitmapCache bitmapCache, List<? extends DataProvider> items) {
        // Unchecked but sound as long as the list is only read, as BaseAdapter does, through
        // DataProvider.
        super((List<DataProvider>) items, inflater, bitmapCache);
        this.type = type;
    }

    /**
     * Fills a list_item row; empty values hide their views. Rows alternate the cell colours,
     * the first taking the "odd" one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; because rows are reused, every view below is set on each
            // call, either shown or hidden.
            convertView = mLayoutInflater.inflate(R.layout.list_item, null);
        }
        DataProvider item = getItem(position);
        convertView.setBackgroundColor(position % 2 == 0 ? UI.COLORS.getCellOdd() : UI.COLORS.getCellEven());
        setText((TextView) convertView.findViewById(R.id.title), item.getTitle(), UI.COLORS.getCellTitle());
        setText((TextView) convertView.findViewById(R.id.subtitle),
                type == AdapterType.TITLE_AND_SUBTITLE_AND_TEXT ? item.getSubtitle() : null, UI.COLORS.getCellSubtitle());
        // Goes through getText so subclasses can hide the text per item.
        setText((TextView) convertView.findViewById(R.id.text), getText(item), UI.COLORS.getCellText());
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        if (StringUtils.isEmpty(item.getImageUrl())) {
            icon.setVisibility(View.GONE);
        } else {
            // Made visible again because a reused row may have had its icon hidden.
            icon.setVisibility(View.VISIBLE);
            mBitmapCache.loadImage(item.getImageUrl(), icon, null);
        }
        return convertView;
    }

    /** The row's text; subclasses may leave it out. */
    protected String getText(DataProvider item) {
        return item.getText();
    }

    /** Shows the value in the colour; an empty value hides the view. */
    public static void setText(TextView view, String value, int color) {
        // isEmpty is true only for null and "", so a string of spaces is still shown.
        if (StringUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(value);
            view.setTextColor(color);
        }
    }
}
