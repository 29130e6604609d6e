/*
 * Walks through the content tabs as a user would, with every step waiting on the looper until the
 * background answers arrive. The tabs covered are news categories, menu items with like,
 * favourite, share and comment, photo albums with zoom, and the home slides with their attend
 * button. Each opened screen is taken from the intent the previous one recorded and then launched.
 * Rows are rebuilt through the adapter each time they are checked, so they reflect the adapter's
 * current data rather than stale views. The autoslide test edits the cached init before main() is
 * built, because main() passes that init to the activity.
 */
package net.bravatec.content;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;

import net.bravatec.R;
import net.bravatec.activity.CommentActivity;
import net.bravatec.activity.NewsDetailsActivity;
import net.bravatec.activity.PhotoZoomActivity;
import net.bravatec.activity.PhotosActivity;
import net.bravatec.activity.TabActivity;
import net.bravatec.apis.Homescreens;
import net.bravatec.apis.Init;
import net.bravatec.apis.News;
import net.bravatec.fragments.HomeFragment;
import net.bravatec.fragments.NewsFragment;
import net.bravatec.fragments.menu.MenuFragment;
import net.bravatec.services.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest extends ContentScreens {

    @Test
    public void newsCategoryListsItsNewsAndOpensTheirDetails() throws Exception {
        TabActivity main = main();
        // The category list fills in the background, so the test waits for all three rows before
        // it clicks one.
        ListView categories = (ListView) openTab(main, "News").getView().findViewById(R.id.list);
        waitForRows(categories, 3);
        click(categories, 0);
        // A category click replaces the content fragment, so the fragment now shown must be a
        // NewsFragment.
        Fragment news = shown(main);
        assertTrue(news instanceof NewsFragment);
        ListView list = (ListView) news.getView().findViewById(R.id.list);
        assertEquals(2, count(list));
        click(list, 1);
        NewsDetailsActivity details = launch(NewsDetailsActivity.class, started(main));
        // Row 1 of the category's news opens details titled "Terrace reopened".
        assertEquals("Terrace reopened", text(details.findViewById(R.id.main_layout), R.id.title));
    }

    @Test
    public void menuCategoryItemsLikeFavouriteShareAndComment() throws Exception {
        TabActivity main = main();
        ListView categories = (ListView) openTab(main, "Menu").getView().findViewById(R.id.list);
        waitForRows(categories, 4);
        click(categories, 1); // the header is row 0
        MenuFragment menu = (MenuFragment) shown(main);
        ListView list = (ListView) menu.getView().findViewById(R.id.list);
        // Waits until the like count of 3 has loaded into row 1. row() builds a fresh view, so the
        // badge reflects the adapter's current data.
        waitFor(() -> "3".equals(text(row(list, 1), R.id.social_like_badge)));
        click(list, 1); // shows the risotto's description and social bar
        View risotto = row(list, 1);
        assertEquals(View.VISIBLE, risotto.findViewById(R.id.social_bar).getVisibility());
        assertEquals("Mushroom risotto", text(risotto, R.id.title));
        // The price line joins the price with its detail, and the currency goes to price_details.
        assertEquals("12.50 350 g", text(risotto, R.id.price));
        assertEquals("EUR", text(risotto, R.id.price_details));
        assertEquals("11.90", text(row(list, 2), R.id.price)); // no price detail
        // An item whose price is 0 hides the price view entirely.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.price).getVisibility()); // price 0

        risotto.findViewById(R.id.social_like).performClick();
        // The progress shows at once after the click, before the server's answer raises the badge
        // from 3 to 4.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.social_like_progress).getVisibility());
        waitFor(() -> "4".equals(text(row(list, 1), R.id.social_like_badge)));

        row(list, 1).findViewById(R.id.social_favorite).performClick();
        // Favourite toggles: the first click stores sm11 under "menu" and shows ic_full_start, and
        // the second click removes it.
        assertTrue(main.isFavorite("sm11", "menu"));
        assertEquals(R.drawable.ic_full_start, shadowOf(((ImageView) row(list, 1).findViewById(R.id.social_favorite)).getDrawable()).getCreatedFromResId());
        row(list, 1).findViewById(R.id.social_favorite).performClick();
        assertFalse(main.isFavorite("sm11", "menu"));

        row(list, 1).findViewById(R.id.social_share).performClick();
        // Pending transactions must run before the share dialog fragment can be found by its tag.
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.getFragmentManager().findFragmentByTag("share_dialog") instanceof DialogFragment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog posts the share, so idle lets the chooser intent be recorded
        // before it is read.
        idle();
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the title, the price line, and then the description, each on its own
        // line.
        assertTrue(shared, shared.startsWith("Mushroom risotto\n12.50 350 g\nArborio"));

        row(list, 1).findViewById(R.id.social_comment).performClick();
        Intent comments = started(main);
        // The comment button starts CommentActivity with the item's id and its type "menu".
        assertEquals("sm11", comments.getStringExtra(CommentActivity.INTENT_TYPE_ID));
        assertEquals("menu", comments.getStringExtra(CommentActivity.INTENT_TYPE));
    }

    @Test
    public void photoAlbumOpensItsGridAndTheZoomSocialBar() throws Exception {
        TabActivity main = main();
        ListView albums = (ListView) openTab(main, "Photos").getView().findViewById(R.id.list);
        waitForRows(albums, 2);
        click(albums, 0);
        Intent album = started(main);
        assertEquals("a1", album.getStringExtra(PhotosActivity.INTENT_ALBUM_ID));
        PhotosActivity photos = launch(PhotosActivity.class, album);
        GridView grid = (GridView) photos.findViewById(R.id.gridview);
        waitForRows(grid, 3);
        waitFor(() -> grid.getNumColumns() == 3); // known once the grid is laid out
        click(grid, 0);
        PhotoZoomActivity zoom = launch(PhotoZoomActivity.class, started(photos));
        // On open the zoom screen shows one comment, finishes its like request, and hides the like
        // badge because there are no likes yet.
        waitFor(() -> "1".equals(text(zoom.findViewById(R.id.main_layout), R.id.social_comment_badge))
                && zoom.findViewById(R.id.social_like_progress).getVisibility() == View.GONE
                && zoom.findViewById(R.id.social_like_badge).getVisibility() == View.INVISIBLE); // not liked yet
        zoom.findViewById(R.id.social_like).performClick();
        // After the like the badge becomes visible with the count 3.
        waitFor(() -> zoom.findViewById(R.id.social_like_badge).getVisibility() == View.VISIBLE
                        && "3".equals(text(zoom.findViewById(R.id.main_layout), R.id.social_like_badge)));
        zoom.findViewById(R.id.social_star).performClick();
        // The star marks photo p1 as a favourite of type "image".
        assertTrue(zoom.isFavorite("p1", "image"));
        zoom.findViewById(R.id.social_share).performClick();
        zoom.getFragmentManager().executePendingTransactions();
        assertTrue(zoom.getFragmentManager().findFragmentByTag("share_dialog") instanceof DialogFragment);
    }

    @Test
    public void homeSlidesAreSortedOpenTheirDetailsAndShowsOfferAttending() throws Exception {
        TabActivity main = main();
        Fragment home = shown(main);
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.home_pager);
        // The slide fragments appear only after layout, so the test waits for six pages and for
        // page 0's fragment to exist.
        waitFor(() -> pager.getAdapter().getCount() == 6 && slide(home, 0) != null);
        slide(home, 0).getView().findViewById(R.id.image).performClick();
        News news = started(main).getParcelableExtra("News");
        assertEquals("n2", news.getId()); // position 1 comes first
        View attend = home.getView().findViewById(R.id.facebook_attend_icon);
        // The attend button is hidden on the first slide.
        assertEquals(View.INVISIBLE, ((View) attend.getParent()).getVisibility());
        waitFor(() -> ((TabActivity) home.getActivity()).isConnectedWithFacebook());
        pager.setCurrentItem(2); // the show with an event: its attenders (not me) are asked for
        pager.setCurrentItem(3); // and left before they answer: the video slide shows no button
        Thread.sleep(1000); // the attenders answer (40)
        idle();
        // The attenders arrived while slide 3 was shown, so the button stays hidden.
        assertEquals(View.INVISIBLE, ((View) attend.getParent()).getVisibility());
        pager.setCurrentItem(2);
        Thread.sleep(1000);
        idle();
        // Back on the event slide the answer is kept, and the attend button is shown.
        assertEquals(View.VISIBLE, ((View) attend.getParent()).getVisibility());
        ((View) attend.getParent()).performClick();
        pager.setCurrentItem(3); // left while the attendance is sent: its progress closes all the same
        // The progress dialog closes even though its slide was left before the answer came.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        pager.setCurrentItem(2);
        // The sent attendance is shown with the ic_fb_attended drawable when the test returns to
        // the slide.
        assertEquals(R.drawable.ic_fb_attended, shadowOf(((ImageView) attend).getDrawable()).getCreatedFromResId());

        Homescreens fewer = (Homescreens) ApiClient.request(app, 41, null).obj; // a reload with fewer slides than the page
        // Keeps only the first two slides while the pager stands on page 2. After the refresh the
        // pager must move to page 1, the last one left.
        fewer.getHomescreens().subList(2, fewer.getHomescreens().size()).clear();
        ((HomeFragment) home).refreshData(41, fewer);
        idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void homeSlidesAdvanceByThemselves() throws Exception {
        // Round-trips init through Gson to change autoslide_delay from 5000 to 100. This works
        // only if the serialized text holds exactly that pair, and it must run before main() reads
        // init.
        init = new Gson().fromJson(new Gson().toJson(init).replace("\"autoslide_delay\":5000", "\"autoslide_delay\":100"), Init.class);
        ViewPager pager = (ViewPager) shown(main()).getView().findViewById(R.id.home_pager);
        // Reaching page 2 on its own proves that the pager advanced at least twice.
        waitFor(() -> pager.getCurrentItem() == 2);
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". The result is
     * null until that page has been created.
     */
    private static Fragment slide(Fragment home, int position) {
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_pager + ":" + position);
    }

    /** Row view of the shown list (headers counted). */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so it reflects the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }
}
