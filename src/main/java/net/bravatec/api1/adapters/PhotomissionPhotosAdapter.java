/*
 * Shows photomission photos in a list, one image per row, each loaded through the bitmap cache
 * from a URL sized to a fixed maximum width. Rows are inflated once, given a table background and
 * equal padding on all sides, and keep their views in a ViewHolder tag. Each bind works out the
 * target size for its photo and starts the load into that row's image and progress views.
 */
package net.bravatec.api1.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cloudinary.Cloudinary;
import com.google.api.client.util.Preconditions;

import java.util.List;

import net.bravatec.R;
import net.bravatec.api1.entities.PhotomissionPhoto;
import net.bravatec.services.UrlGenerator;
import net.bravatec.utils.BackgroundUtils;
import net.bravatec.utils.cache.BitmapCache;

public class PhotomissionPhotosAdapter extends BaseAdapter<PhotomissionPhoto> {

    private Cloudinary mCloudinary;
    private int mMaxPhotoWidth;

    public PhotomissionPhotosAdapter(List<PhotomissionPhoto> list, LayoutInflater inflater, BitmapCache bitmapCache, Cloudinary cloudinary, int maxPhotoWidth) {
        super(list, inflater, bitmapCache);
        // A null cache or Cloudinary instance fails at construction rather than later while
        // binding.
        Preconditions.checkNotNull(bitmapCache);
        Preconditions.checkNotNull(cloudinary);
        this.mBitmapCache = bitmapCache;
        this.mCloudinary = cloudinary;
        this.mMaxPhotoWidth = maxPhotoWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_photomission_photo_item, null);
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.photo);
            holder.progress = convertView.findViewById(R.id.progress);
            holder.item = convertView.findViewById(R.id.item);
            holder.border = convertView.findViewById(R.id.border_layout);

            Resources res = mLayoutInflater.getContext().getResources();
            holder.border.setBackground(BackgroundUtils.getTableBackground(res));
            int padding = res.getDimensionPixelSize(R.dimen.global_action_button_padding);
            holder.item.setPadding(padding, padding, padding, padding);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        PhotomissionPhoto item = getItem(position);

        // The ratio scales the photo to the maximum width while keeping its aspect ratio. For
        // example, a 1200x800 image with a maximum of 600 gives 0.5, so the request is 600x400.
        // The int casts truncate any fraction.
        float photoScaleRatio = (float) mMaxPhotoWidth / item.getImageWidth();

        int requiredPhotoWidth = (int) (item.getImageWidth() * photoScaleRatio);
        int requiredPhotoHeight = (int) (item.getImageHeight() * photoScaleRatio);

        // The URL is built for the computed size, and the cache fills the row's image while
        // showing its progress view.
        mBitmapCache.loadImage(UrlGenerator.getImageUrl(mCloudinary, item.getImageUrl(), requiredPhotoWidth, requiredPhotoHeight, 0), holder.image, holder.progress);

        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        View progress;
        View item;
        View border;
    }
}
