/*
 * Grid adapter over one album's photos, built on BaseAdapter. getView reuses or inflates a
 * list_photo_item cell and asks the bitmap cache to load the photo's image into it.
 */
package net.bravatec.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.bravatec.R;
import net.bravatec.api1.adapters.BaseAdapter;
import net.bravatec.apis.Photo;
import net.bravatec.utils.cache.BitmapCache;

import org.holoeverywhere.LayoutInflater;

/**
 * Grid cells of one album: each cell loads its photo's image, with a spinner until it arrives.
 */
public class PhotosAdapter extends BaseAdapter<Photo> {

    public PhotosAdapter(LayoutInflater inflater, BitmapCache bitmapCache, ArrayList<Photo> photos) {
        super(photos, inflater, bitmapCache);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_photo_item, null);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
        View progress = convertView.findViewById(R.id.progress);
        // Requested on every bind, so a reused cell gets the new position's image; the cell's
        // progress view is handed to the cache along with it.
        mBitmapCache.loadImage(getItem(position).getImageUrl(), photo, progress);
        return convertView;
    }
}
