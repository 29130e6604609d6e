/*
 * Binds any list of IComment items to rows showing an avatar, the author name, the creation date
 * and time, and the message. It builds on the project's generic BaseAdapter, using its data,
 * inflater and bitmap cache. The constructor reads the avatar corner radius and builds the date
 * and time formats once, so every bind reuses them. Rows are inflated only when no recycled view
 * is given, and their child views are kept in a ViewHolder tag.
 */
package net.bravatec.api1.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import net.bravatec.R;
import net.bravatec.constants.UI;
import net.bravatec.interace.IComment;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class BaseCommentAdapter<T extends IComment> extends BaseAdapter<T> {
    private final int cornerRadius;
    private final DateFormat dateFormat;
    private final DateFormat timeFormat;

    public BaseCommentAdapter(LayoutInflater inflater, BitmapCache bitmapCache, List<T> data) {
        super(data, inflater, bitmapCache);
        mBitmapCache = bitmapCache;
        // This radius is passed to the bitmap cache to round the corners of loaded avatars.
        cornerRadius = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.corner_radius);
        // A MEDIUM date and a SHORT time in the default locale are joined by a space for each
        // row's timestamp.
        dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault());
        timeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.getDefault());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T comment = getItem(position);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_comment_item, null);
            ViewHolder holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.comment_item_avatar);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.comment_item_avatar_progress);
            holder.name = (TextView) convertView.findViewById(R.id.comment_item_name);
            holder.name.setTextColor(UI.COLORS.getCellTitle());
            holder.created = (TextView) convertView.findViewById(R.id.comment_item_date);
            holder.created.setTextColor(UI.COLORS.getCellSubtitle());
            holder.comment = (TextView) convertView.findViewById(R.id.comment_item_comment);
            holder.comment.setTextColor(UI.COLORS.getCellText());
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Even positions get the "odd" cell color. Both branches set a color so recycled rows are
        // reset.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(UI.COLORS.getCellOdd());
        } else {
            convertView.setBackgroundColor(UI.COLORS.getCellEven());
        }

        // A blank image URL shows the default avatar and hides the spinner. Otherwise the cache
        // receives both views and the radius for the load.
        if (StringUtils.isBlank(comment.getProfileImage())) {
            holder.avatar.setImageResource(R.drawable.default_profile_image);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.INVISIBLE);
        } else {
            mBitmapCache.loadImage(comment.getProfileImage(), holder.avatar, holder.progress, cornerRadius);
        }
        holder.name.setText(comment.getName());
        // getCreated is formatted twice and must not be null, since DateFormat.format fails on a
        // null date.
        holder.created.setText(dateFormat.format(comment.getCreated()) + " " + timeFormat.format(comment.getCreated()));
        holder.comment.setText(comment.getMessage());

        return convertView;
    }

    private class ViewHolder {
        ImageView avatar;
        ProgressBar progress;
        TextView name;
        TextView created;
        TextView comment;
    }
}
