/*
 * Drives the comment, favourite and detail screens through Robolectric on top of ContentScreens,
 * which supplies a fresh server, a cached init and the click, wait and intent helpers. Each step
 * acts on a view, takes the intent the activity recorded, and launches the target activity itself,
 * because Robolectric only records started activities. Comments are checked on the API path and,
 * when a social id is given, on the graph path. Favourites are written to AppMakerDB before the
 * tab is created, so the tab reads them on start.
 */
package net.bravatec.content;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import net.bravatec.R;
import net.bravatec.activity.AppMakerWebView;
import net.bravatec.activity.CommentActivity;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.activity.NewsDetailsActivity;
import net.bravatec.activity.TabActivity;
import net.bravatec.apis.Comment;
import net.bravatec.apis.Homescreens;
import net.bravatec.apis.ItemList;
import net.bravatec.apis.Link;
import net.bravatec.apis.SubMenu;
import net.bravatec.fragments.FavoriteFragment;
import net.bravatec.services.ApiClient;
import net.bravatec.utils.AppMakerDB;
import net.bravatec.utils.ShowDetailScreenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsFavouritesDetailsTest extends ContentScreens {

    /**
     * openCommentsActivity only records an intent. launch then checks that the intent targets
     * CommentActivity and builds the activity. A null facebookId gives the API list, as the test
     * that follows expects.
     */
    private CommentActivity comments(TabActivity main, String type, String facebookId, String id) {
        main.openCommentsActivity("Title", type, facebookId, id);
        return launch(CommentActivity.class, started(main));
    }

    /**
     * Types the text into the comment field and presses send. The result arrives asynchronously,
     * so callers wait for rows or read the latest toast.
     */
    private static void send(CommentActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.comment_text)).setText(text);
        screen.findViewById(R.id.comment_send).performClick();
    }

    @Test
    public void apiCommentsAreListedOldestFirstAndPostedOnes() throws Exception {
        CommentActivity screen = comments(main(), "menu", null, "sm11");
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Comments load in the background, so the test polls the adapter until exactly two rows
        // are present.
        waitForRows(list, 2);
        assertEquals("Petr", ((Comment) list.getAdapter().getItem(0)).getName());
        // Text of only blanks is refused with the comment_empty toast, and no third row appears.
        send(screen, "  ");
        assertEquals(screen.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
        send(screen, "Second visit, still great.");
        // The posted comment ends up last at index 2, which matches oldest-first order.
        waitForRows(list, 3);
        assertEquals("Second visit, still great.", ((Comment) list.getAdapter().getItem(2)).getMessage());
    }

    @Test
    public void facebookCommentsComeFromTheGraphAndArePostedToBoth() throws Exception {
        TabActivity main = main();
        CommentActivity screen = comments(main, "image", "900100301", "p2");
        ListView list = (ListView) screen.findViewById(R.id.list);
        waitForRows(list, 1);
        send(screen, "Nice bar");
        waitForRows(list, 2); // reloaded from the graph, oldest first
        assertEquals("Nice bar", ((Comment) list.getAdapter().getItem(1)).getMessage());
        // Opening the same item without the social id lists the API's comments, and a row there
        // shows the post reached both stores.
        CommentActivity api = comments(main, "image", null, "p2");
        waitForRows((ListView) api.findViewById(R.id.list), 1); // 28: the same text on the API
    }

    @Test
    public void favouritesShowOnePagePerTypeAndOpenTheirDetails() throws Exception {
        AppMakerDB db = new AppMakerDB(app);
        // The database must be opened before addFavorite is called. The favourites are stored
        // before main(), so the tab sees them when it is built.
        db.open();
        db.addFavorite("n3", "news");
        db.addFavorite("sm21", "menu");
        TabActivity main = main();
        Fragment favourites = openTab(main, "Favourites");
        ViewPager pager = (ViewPager) favourites.getView().findViewById(R.id.favorites_pager);
        // The pager's adapter is filled asynchronously, so the test waits for any page before it
        // checks the exact count.
        waitFor(() -> pager.getAdapter().getCount() > 0);
        assertEquals(2, pager.getAdapter().getCount()); // the types marked, in tab order
        assertEquals("Menu", pager.getAdapter().getPageTitle(0));
        ListView news = page(favourites, pager, "News");
        assertEquals(1, count(news));
        // Clicking the only news favourite opens its NewsDetailsActivity, which shows the same
        // title as the news list.
        click(news, 0);
        NewsDetailsActivity details = launch(NewsDetailsActivity.class, started(main));
        assertEquals("Terrace reopened", text(details.findViewById(R.id.main_layout), R.id.title));

        ListView menu = page(favourites, pager, "Menu");
        SubMenu tiramisu = (SubMenu) menu.getAdapter().getItem(0);
        // A menu favourite starts collapsed, and a click on its row sets it to shown.
        assertTrue(tiramisu.isHidden());
        click(menu, 0);
        assertFalse(tiramisu.isHidden());
    }

    /**
     * Selects the page with the given title and idles so the pager creates its child fragment. It
     * then returns the list of the FavoriteFragment whose TYPE argument is the lower-cased title,
     * so "News" matches "news". Only added fragments count.
     */
    private static ListView page(Fragment favourites, ViewPager pager, String title) {
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
                idle();
                String type = title.toLowerCase();
                for (Fragment page : favourites.getChildFragmentManager().getFragments()) {
                    if (page instanceof FavoriteFragment && page.isAdded() && type.equals(page.getArguments().getString(FavoriteFragment.TYPE))) {
                        return (ListView) page.getView().findViewById(R.id.list);
                    }
                }
            }
        }
        // Reached when no page has that title or no added fragment carries the matching type.
        throw new AssertionError("no page " + title);
    }

    @Test
    public void detailsShowTheirObjectAndLinksOpenInsideOrOutside() throws Exception {
        TabActivity main = main();
        // Reads the answer straight from ApiClient, casts it to Homescreens, and shows the first
        // screen's data object.
        Homescreens screens = (Homescreens) ApiClient.request(app, 41, null).obj;
        ShowDetailScreenHelper.showDetails(main, screens.getHomescreens().get(0).getData());
        DetailsActivity show = launch(DetailsActivity.class, started(main));
        assertEquals("Live music in the park, main stage.", text(show.findViewById(R.id.main_layout), R.id.text));

        @SuppressWarnings("unchecked")
        ItemList<Link> links = (ItemList<Link>) ApiClient.request(app, ApiClient.LINKS, null).obj;
        // The first link opens inside the app in AppMakerWebView. The second opens outside as an
        // ACTION_VIEW intent whose data is the link URL.
        ShowDetailScreenHelper.showDetails(main, links.getItems().get(0)); // internal
        AppMakerWebView web = launch(AppMakerWebView.class, started(main));
        assertEquals(links.getItems().get(0).getUrl(), shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        ShowDetailScreenHelper.showDetails(main, links.getItems().get(1));
        Intent outside = started(main);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(links.getItems().get(1).getUrl(), outside.getDataString());
    }
}
