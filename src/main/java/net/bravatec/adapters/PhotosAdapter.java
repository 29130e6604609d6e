package net.bravatec.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import net.bravatec.R;
import net.bravatec.apis.Photo;
import net.bravatec.utils.cache.BitmapCache;

import org.holoeverywhere.LayoutInflater;

/**
 * Grid cells of one album: each cell loads its photo's image, with a spinner until it arrives.
 */
public class PhotosAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private BitmapCache bitmapCache;
    private ArrayList<Photo> photos;

    public PhotosAdapter(LayoutInflater inflater, BitmapCache bitmapCache, ArrayList<Photo> photos) {
        this.inflater = inflater;
        this.bitmapCache = bitmapCache;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Photo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_photo_item);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
        View progress = convertView.findViewById(R.id.progress);
        bitmapCache.loadImage(getItem(position).getImageUrl(), photo, progress);
        return convertView;
    }
}
