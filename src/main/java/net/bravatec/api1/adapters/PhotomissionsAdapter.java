/*
 * Lists photomissions with an optional header image, title, description and a status bar showing
 * an action label, prize and remaining days. Rows are inflated once and keep their views in a
 * ViewHolder tag. Each bind recomputes the remaining days from the current time and picks the
 * status bar's backgrounds and label color from that count. It also attaches a click handler to
 * the action label. The handler calls the OnUploadPhoto callback from the constructor with the
 * photomission id, but only when days still remain at click time.
 */
package net.bravatec.api1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.api.client.util.Strings;

import java.util.Date;
import java.util.List;

import net.bravatec.R;
import net.bravatec.api1.entities.Photomission;
import net.bravatec.constants.UI;
import net.bravatec.utils.BackgroundUtils;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.widget.TextView;

public class PhotomissionsAdapter extends BaseAdapter<Photomission> {

    /**
     * May be null, in which case clicks on the action label do nothing.
     */
    private OnUploadPhoto mOnUploadPhoto;

    /**
     * Receives the id of the photomission whose action label was clicked while days remained.
     */
    public interface OnUploadPhoto {
        void OnUpload(int photomissionId);
    }

    public PhotomissionsAdapter(List<Photomission> data, LayoutInflater inflater, BitmapCache bitmapCache, OnUploadPhoto onUploadPhoto) {
        super(data, inflater, bitmapCache);
        this.mOnUploadPhoto = onUploadPhoto;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both paddings are read on every bind. The first is applied only to new rows, and the
        // second is also reapplied below.
        int padding = mLayoutInflater.getContext().getResources().getDimensionPixelSize(R.dimen.widget_contentbox_padding);
        int actionTypePadding = mLayoutInflater.getContext().getResources().getDimensionPixelSize(R.dimen.photomission_status_button_padding);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_photomission_item, null);
            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.photomission_title);
            holder.title.setTextColor(UI.COLORS.getCellTitle());
            // The title gets padding on three sides, with none at the bottom.
            holder.title.setPadding(padding, padding, padding, 0);
            holder.description = (TextView) convertView.findViewById(R.id.photomission_description);
            holder.description.setTextColor(UI.COLORS.getCellText());
            holder.imageBox = convertView.findViewById(R.id.image_box);
            holder.imageBox.setBackgroundDrawable(BackgroundUtils.getListAvatarBackground(mLayoutInflater.getContext().getResources()));
            holder.image = (ImageView) convertView.findViewById(R.id.photomission_image);
            holder.progress = convertView.findViewById(R.id.photomission_image_progress);

            // status bar actions
            holder.actionType = (TextView) convertView.findViewById(R.id.photomission_action_type);
            holder.actionType.setTextColor(UI.COLORS.getTableActionLabel());
            holder.prize = (TextView) convertView.findViewById(R.id.photomission_prize);
            holder.prize.setTextColor(UI.COLORS.getTableActionLabel());
            holder.duration = (TextView) convertView.findViewById(R.id.photomission_duration);
            holder.duration.setTextColor(UI.COLORS.getTableActionLabel());
            holder.wrapper = convertView.findViewById(R.id.photomission_wrapper);
            holder.wrapper.setBackground(BackgroundUtils.getTableActionBackgroundRoundedCorners(mLayoutInflater.getContext().getResources()));
            holder.valuesWrapper = convertView.findViewById(R.id.photomission_values_wrapper);
            holder.valuesWrapper.setBackground(BackgroundUtils.getTableActionDarkerBackgroundRightRoundedCorners(mLayoutInflater.getContext().getResources()));
            // This even padding is replaced on every bind by the one with a doubled left side.
            holder.valuesWrapper.setPadding(actionTypePadding, actionTypePadding, actionTypePadding, actionTypePadding);


            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (position % 2 == 0) {
            convertView.setBackgroundColor(UI.COLORS.getCellOdd());
        } else {
            convertView.setBackgroundColor(UI.COLORS.getCellEven());
        }

        final Photomission item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        // The description view is hidden when the text is null or empty.
        holder.description.setVisibility(Strings.isNullOrEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);

        // One Date feeds both the day count and the action name, so both describe the same
        // instant.
        Date currentDate = new Date();
        int days = item.getDays(currentDate);
        holder.duration.setText(days + " " +
                mLayoutInflater.getContext().getResources().getString(R.string.global_days));
        holder.actionType.setText(item.getActionName(mLayoutInflater.getContext(), currentDate));
        // With 0 days left, the status bar uses plain table backgrounds and a darker shade of the
        // action background for the label. Otherwise it uses the action backgrounds and label
        // color. Both branches set every style so recycled rows are reset.
        if (days == 0) {
            holder.wrapper.setBackground(BackgroundUtils.getTableBackgroundRoundedCorners(mLayoutInflater.getContext().getResources()));
            holder.valuesWrapper.setBackground(BackgroundUtils.getTableDarkerBackgroundRightRoundedCorners(mLayoutInflater.getContext().getResources()));
            holder.actionType.setTextColor(BackgroundUtils.makeDarker(UI.COLORS.getTableActionBackground()));

        } else {
            holder.wrapper.setBackground(BackgroundUtils.getTableActionBackgroundRoundedCorners(mLayoutInflater.getContext().getResources()));
            holder.valuesWrapper.setBackground(BackgroundUtils.getTableActionDarkerBackgroundRightRoundedCorners(mLayoutInflater.getContext().getResources()));
            holder.actionType.setTextColor(UI.COLORS.getTableActionLabel());
        }

        // The left padding is doubled; for example, 8 px gives 16, 8, 8, 8.
        holder.valuesWrapper.setPadding(actionTypePadding * 2, actionTypePadding, actionTypePadding, actionTypePadding);
        holder.prize.setText(item.getPrize());
        // A new listener is attached each bind so it holds this row's item, not one from an
        // earlier use of the recycled view.
        holder.actionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUploadPhoto != null) {
                    // Days are recomputed at click time, so a mission that ran out while the list
                    // was open no longer triggers the callback.
                    Date currentDate = new Date();
                    int days = item.getDays(currentDate);
                    if (days > 0) {
                        mOnUploadPhoto.OnUpload(item.getPhotomissionId());
                    }


                }
            }
        });
        // An empty header URL hides the whole image box. Otherwise the box is shown again, since a
        // recycled row may have hidden it, and the load starts.
        if (StringUtils.isEmpty(item.getHeaderImageUrl())) {
            holder.imageBox.setVisibility(View.GONE);
        } else {
            holder.imageBox.setVisibility(View.VISIBLE);
            mBitmapCache.loadImage(item.getHeaderImageUrl(), holder.image, holder.progress);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so rebinding avoids repeated findViewById lookups.
     */
    private class ViewHolder {
        TextView title;
        TextView description;
        TextView actionType;
        TextView prize;
        TextView duration;
        View valuesWrapper;
        View wrapper;
        ImageView image;
        View progress;
        View imageBox;
    }
}
