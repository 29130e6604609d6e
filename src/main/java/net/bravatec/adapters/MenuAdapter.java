/*
 * Backs a list with the submenus of one MenuCategory, giving each row a title, a price, a
 * description and a social bar with like, comment, share and favorite controls. getView inflates a
 * row only when no recycled view is passed in, keeps its child views in a ViewHolder stored as the
 * view's tag, and rebinds every field on each call. Each bind attaches a new SocialBarListener
 * tied to that row's submenu. The like and favorite actions change that submenu in place and call
 * notifyDataSetChanged, so the list redraws with the new state.
 */
package net.bravatec.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.apis.MenuCategory;
import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.dialogs.ShareDialogFragment;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class MenuAdapter extends BaseAdapter {

    /**
     * Supplies the rows, in list order, and the currency shown next to each visible price.
     */
    private MenuCategory category;
    /**
     * Inflates rows, and its context is cast to BaseActivity for the social actions, so it must
     * come from a BaseActivity.
     */
    private LayoutInflater inflater;

    public MenuAdapter(LayoutInflater inflater, MenuCategory category) {
        this.inflater = inflater;
        this.category = category;
    }

    @Override
    public int getCount() {
        // The row count is the size of the category's submenu list, and getItem indexes that
        // category by the same position.
        return category.getSubmenus().size();
    }

    @Override
    public SubMenu getItem(int position) {
        return category.getSubmenu(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Text colors for price, price details and description are set only here, since no bind
        // changes them; the title color is set again on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_submenu_item);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.price.setTextColor(UI.COLORS.getCellText());
            holder.priceDetails = (TextView) convertView.findViewById(R.id.price_details);
            holder.priceDetails.setTextColor(UI.COLORS.getCellText());
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.description.setTextColor(UI.COLORS.getCellText());

            holder.socialBar = convertView.findViewById(R.id.social_bar);
            holder.like = convertView.findViewById(R.id.social_like);
            holder.likeIcon = convertView.findViewById(R.id.social_like_icon);
            holder.likeCount = (TextView) convertView.findViewById(R.id.social_like_badge);
            holder.likeProgress = convertView.findViewById(R.id.social_like_progress);
            holder.comment = convertView.findViewById(R.id.social_comment);
            holder.share = convertView.findViewById(R.id.social_share);
            holder.favorite = (ImageView) convertView.findViewById(R.id.social_favorite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(getItem(position).getTitle());
        holder.title.setTextColor(UI.COLORS.getCellTitle());

        // Position 0 gets the "odd" cell color and position 1 the "even" one. Both branches set a
        // color so a recycled row never keeps its old shade.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(UI.COLORS.getCellOdd());
        } else {
            convertView.setBackgroundColor(UI.COLORS.getCellEven());
        }

        // A new listener is made on every bind because a recycled row may now show a different
        // submenu.
        SocialBarListener socialListener = new SocialBarListener((BaseActivity) inflater.getContext(), getItem(position));
        holder.like.setOnClickListener(socialListener);
        holder.comment.setOnClickListener(socialListener);
        holder.share.setOnClickListener(socialListener);
        holder.favorite.setOnClickListener(socialListener);

        // A null like count means a like request is pending (the like click sets it to null), so a
        // spinner replaces the icon. "0" shows the icon with no badge, and any other string is
        // shown as the badge text.
        if (getItem(position).getLikes() == null) {
            holder.likeProgress.setVisibility(View.VISIBLE);
            holder.likeIcon.setVisibility(View.INVISIBLE);
            holder.likeCount.setVisibility(View.INVISIBLE);
        } else if ("0".equals(getItem(position).getLikes())) {
            holder.likeProgress.setVisibility(View.INVISIBLE);
            holder.likeCount.setVisibility(View.INVISIBLE);
            holder.likeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.likeProgress.setVisibility(View.INVISIBLE);
            holder.likeIcon.setVisibility(View.VISIBLE);
            holder.likeCount.setVisibility(View.VISIBLE);
            holder.likeCount.setText(getItem(position).getLikes());
        }

        if (getItem(position).isFavorite()) {
            holder.favorite.setImageResource(R.drawable.ic_full_start);
        } else {
            holder.favorite.setImageResource(R.drawable.ic_empty_star);
        }

        // An empty or unparsable price, or one equal to 0, hides both price views. Otherwise the
        // raw string is shown with its detail, e.g. "12.50" and "kg" give "12.50 kg", and "12.50"
        // alone without one.
        if (!StringUtils.isEmpty(getItem(position).getPrice())) {
            float price = 0;
            try {
                price = Float.parseFloat(getItem(position).getPrice());
            } catch (NumberFormatException e) {
                // an unparsable price is treated as zero
            }

            if (price == 0) {
                holder.price.setVisibility(View.GONE);
                holder.priceDetails.setVisibility(View.GONE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
                // The trim drops the trailing space when there is no price detail.
                holder.price.setText(String.format("%s %s", getItem(position).getPrice(), StringUtils.defaultString(getItem(position).getPriceDetail())).trim());
                // The currency comes from the category, not the item, and only shows when a price
                // is shown.
                if (StringUtils.isEmpty(category.getCurrency())) {
                    holder.priceDetails.setVisibility(View.GONE);
                } else {
                    holder.priceDetails.setVisibility(View.VISIBLE);
                    holder.priceDetails.setText(category.getCurrency());
                }
            }
        } else {
            holder.price.setVisibility(View.GONE);
            holder.priceDetails.setVisibility(View.GONE);
        }

        // Hidden items lose both the description and the social bar. Each branch sets every
        // visibility so recycled rows are reset.
        if (getItem(position).isHidden()) {
            holder.description.setVisibility(View.GONE);
            holder.socialBar.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(getItem(position).getDescription())) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setText(getItem(position).getDescription());
                holder.description.setVisibility(View.VISIBLE);
            }
            holder.socialBar.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Dispatches clicks from the four social controls by view id, acting on the one submenu it was
     * built with.
     */
    private class SocialBarListener implements View.OnClickListener {

        private BaseActivity context;
        private SubMenu item;

        public SocialBarListener(BaseActivity context, SubMenu item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.social_comment:
                    // The comments screen receives the item title, the lowercased MENU tab type
                    // name, null and the item id.
                    context.openCommentsActivity(item.getTitle(), Tab.TabType.MENU.name().toLowerCase(), null, item.getId());
                    break;
                case R.id.social_share:
                    // Each null field becomes "" so the text built below never contains "null".
                    String title = item.getTitle();
                    if (title == null) {
                        title = "";
                    }
                    String message = item.getDescription();
                    if (message == null) {
                        message = "";
                    }
                    String image = item.getImageUrl();
                    if (image == null) {
                        image = "";
                    }
                    String price = item.getPrice();
                    if (price == null) {
                        price = "";
                    }
                    String priceDetail = item.getPriceDetail();
                    if (priceDetail == null) {
                        priceDetail = "";
                    }

                    String link = UI.GLOBALS.getShareLink();
                    String description = message;
                    // Messages of 147 characters or more are cut to their first 146 characters
                    // plus "...". For example, a 200-character message becomes 149 characters. The
                    // dialog still receives the full message separately.
                    if (description.length() >= 147) {
                        description = description.substring(0, 146) + "...";
                    }
                    // The share text has four lines: title, then price and detail, then the
                    // shortened description, then the global share link.
                    String shareMessage = title + "\n" + price + " " + priceDetail + "\n" + description + "\n" + link;

                    ShareDialogFragment dialog = ShareDialogFragment.newInstance(title, message, link, image, shareMessage);
                    dialog.show(context.getFragmentManager(), "share_dialog");

                    break;
                case R.id.social_like:
                    // Clearing the likes first puts the row into its spinner state before the
                    // request is sent.
                    item.setLikes(null);
                    notifyDataSetChanged();
                    context.sendLike("menu", item.getId(), null);
                    break;
                case R.id.social_favorite:
                    // The add or delete call is chosen from the flag before it is flipped. The
                    // flag then flips locally and the list redraws without waiting for any result.
                    if (item.isFavorite()) {
                        context.deleteFavorite(item.getId(), Tab.TabType.MENU.name().toLowerCase());
                    } else {
                        context.addFavorite(item.getId(), Tab.TabType.MENU.name().toLowerCase());
                    }
                    item.setFavorite(!item.isFavorite());
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Caches a row's child views so rebinding avoids repeated findViewById lookups.
     */
    private static class ViewHolder {
        private TextView title;
        private TextView price;
        private TextView priceDetails;
        private TextView description;

        private View socialBar;
        private View like;
        private View likeIcon;
        private TextView likeCount;
        private View likeProgress;
        private View comment;
        private View share;
        private ImageView favorite;
    }
}
