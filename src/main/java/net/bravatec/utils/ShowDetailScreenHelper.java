/*
 * Opens the detail view for a single content item, choosing how by the item's class. showDetails
 * asks getTabType for the matching tab type. It then either starts an activity with the item as an
 * extra, hands a link to the system, or swaps a menu fragment into the main activity.
 * getObjectClass maps the same seven types back to their item classes, so the two mappings must be
 * changed together.
 */
package net.bravatec.utils;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bravatec.activity.AppMakerWebView;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.MusicTrackDetailsActivity;
import net.bravatec.activity.NewsDetailsActivity;
import net.bravatec.activity.PhotoZoomActivity;
import net.bravatec.activity.VideoDetailsActivity;
import net.bravatec.apis.Link;
import net.bravatec.apis.MenuCategory;
import net.bravatec.apis.News;
import net.bravatec.apis.Photo;
import net.bravatec.apis.Show;
import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.apis.Track;
import net.bravatec.apis.Video;
import net.bravatec.fragments.menu.MenuFragment;

public class ShowDetailScreenHelper {

    /**
     * Unsupported objects are logged and ignored rather than rethrown. Passing getTabType also
     * guarantees that each cast below matches the object's class.
     */
    public static void showDetails(MainContentActivity context, Object object) {
        Tab.TabType tabType;

        try {
            tabType = getTabType(object);
        } catch (UnsupportedOperationException exception) {
            Log.e("ShowDetailScreenHelper", "There is no such tab to open", exception);
            return;
        }

        Intent intent;

        // Every type getTabType can return has a case here, so any object that gets this far opens
        // something.
        switch (tabType) {
            case LINK:
                Link link = (Link) object;
                // Only the exact type "internal" keeps the link in the app, opening a web view
                // with its name and url. Any other type becomes an ACTION_VIEW intent, so the
                // system chooses an app for the url.
                if (link.getType().equals("internal")) {
                    intent = new Intent(context, AppMakerWebView.class);
                    intent.putExtra("title", link.getName());
                    intent.putExtra("url", link.getUrl());
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link.getUrl()));
                }
                context.startActivity(intent);
                break;
            case VIDEO:
                intent = new Intent(context, VideoDetailsActivity.class);
                Video video = (Video) object;
                intent.putExtra("Video", video);
                context.startActivity(intent);
                break;
            case IMAGE:
                Photo photo = (Photo) object;
                ArrayList<Photo> photos = new ArrayList<>();
                photos.add(photo);
                // A one-element list with start index 0 makes the zoom screen show just this
                // photo, titled by its album.
                intent = PhotoZoomActivity.getIntent(context, "", photo.getAlbumTitle(), photos, 0);
                context.startActivity(intent);
                break;
            case MENU:
                SubMenu subMenu = (SubMenu) object;
                MenuFragment menuFragment;
                // The tab bar is switched to MENU before the content is replaced. The single
                // submenu is wrapped in a fresh MenuCategory because MenuFragment takes a whole
                // category.
                context.refreshTabBar(Tab.TabType.MENU);
                MenuCategory menuCategory = new MenuCategory();
                List<SubMenu> list = new ArrayList<>();
                list.add(subMenu);
                menuCategory.setSubmenus(list);
                menuFragment = MenuFragment.newInstance(null, "", menuCategory);
                // The fragment is placed under the tag "menu", the lowercased enum name.
                context.replaceContent(Tab.TabType.MENU.name().toLowerCase(), menuFragment);
                break;
            case NEWS:
                News news = (News) object;
                intent = new Intent(context, NewsDetailsActivity.class);
                intent.putExtra("News", news);
                context.startActivity(intent);
                break;
            case SHOW:
                intent = new Intent(context, DetailsActivity.class);
                intent.putExtra(DetailsActivity.INTENT_DETAILS_TITLE, ((Show) object).getName());
                // SHOW goes through the generic DetailsActivity, which receives the type as the
                // string "show" along with the show's name and object.
                intent.putExtra(DetailsActivity.INTENT_DETAILS_TYPE, Tab.TabType.SHOW.name().toLowerCase(Locale.getDefault()));
                intent.putExtra(DetailsActivity.INTENT_DETAILS_OBJECT, (Show) object);
                context.startActivity(intent);
                break;
            case TRACK:
                Track track = (Track) object;
                intent = new Intent(context, MusicTrackDetailsActivity.class);
                intent.putExtra("Track", track);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Inverse of getTabType: returns the item class for each of the seven detail types and null
     * for any other tab type, so callers must check for null.
     */
    public static Class getObjectClass(Tab.TabType tabType) {
        Class clazz;
        switch (tabType) {
            case LINK:
                clazz = Link.class;
                break;
            case VIDEO:
                clazz = Video.class;
                break;
            case IMAGE:
                clazz = Photo.class;
                break;
            case MENU:
                clazz = SubMenu.class;
                break;
            case NEWS:
                clazz = News.class;
                break;
            case SHOW:
                clazz = Show.class;
                break;
            case TRACK:
                clazz = Track.class;
                break;
            default:
                clazz = null;
                break;
        }

        return clazz;
    }

    /**
     * The instanceof checks run in the order shown and the first match wins. Anything else, null
     * included, throws UnsupportedOperationException, which showDetails catches.
     */
    public static Tab.TabType getTabType(Object object) {
        Tab.TabType tabType;
        if (object instanceof News) {
            tabType = Tab.TabType.NEWS;
        } else if (object instanceof Show) {
            tabType = Tab.TabType.SHOW;
        } else if (object instanceof Track) {
            tabType = Tab.TabType.TRACK;
        } else if (object instanceof Link) {
            tabType = Tab.TabType.LINK;
        } else if (object instanceof Video) {
            tabType = Tab.TabType.VIDEO;
        } else if (object instanceof Photo) {
            tabType = Tab.TabType.IMAGE;
        } else if (object instanceof SubMenu){
            tabType = Tab.TabType.MENU;
        } else {
            throw new UnsupportedOperationException();
        }

        return tabType;
    }
}
