package net.bravatec.tabs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.AppMakerWebView;
import net.bravatec.activity.CourseDetails;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.activity.MusicTrackDetailsActivity;
import net.bravatec.activity.TabActivity;
import net.bravatec.activity.members.MemberLoginActivity;
import net.bravatec.activity.members.MemberProfileActivity;
import net.bravatec.api1.entities.OAuth2Member;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.apis.Coupon;
import net.bravatec.apis.Item;
import net.bravatec.apis.ItemList;
import net.bravatec.apis.Tab;
import net.bravatec.constants.AppData;
import net.bravatec.content.ContentScreens;
import net.bravatec.fragments.VideosFragment;
import net.bravatec.fragments.training.TrainingCategoryFragment;
import net.bravatec.interace.OnRefreshListener;
import net.bravatec.services.ApiClient;
import net.bravatec.utils.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentsTest extends ContentScreens {

    /** Tab id, rows, first row's title, what a tap on it opens (screen, action, fragment or nothing), rows of that fragment. */
    private static final Object[][] LISTS = {
            {"video", 2, "Kitchen", VideosFragment.class, 2},
            {"location", 2, "Main restaurant", DetailsActivity.class},
            {"franchisees", 2, "North branch", null},
            {"link", 2, "About us", AppMakerWebView.class},
            {"store", 2, "Coffee beans 500 g", Intent.ACTION_VIEW},
            {"show", 3, "Summer Open Air", DetailsActivity.class},
            {"track", 2, "Morning Coffee", MusicTrackDetailsActivity.class},
            {"coupon", 2, "Free dessert", null},
            {"topusers", 3, "Anna", null},
            {"collections", 2, "Signature dishes", null},
            {"fanwall", 2, "Anna", null},
            {"trainingplan", 2, "Warm-up", TrainingCategoryFragment.class, 3},
            {"courses", 3, "Knife skills", CourseDetails.class},
            {"community", 2, "Cooking club", null},
    };

    @Test
    public void everyListTabShowsItsItemsAndOpensThem() throws Exception {
        TabActivity main = main();
        int checked = 0;
        for (Tab tab : init.getTabs()) {
            for (Object[] expected : LISTS) {
                if (!expected[0].equals(tab.getId())) {
                    continue;
                }
                FragmentManager.Builder builder = new FragmentManager.Builder();
                // A tab's fragment is built from its parsed type and its Tab object, then put in
                // place under the tab id.
                builder.setTabType(Tab.TabType.parse(tab.getId()));
                builder.setSelectedTab(tab);
                main.replaceContent(tab.getId(), builder.build());
                idle();
                ListView list = (ListView) shown(main).getView().findViewById(R.id.list);
                // Header views come before the data rows, so the expected count and the first
                // row's position are both shifted by the header count.
                int header = list.getHeaderViewsCount();
                waitForRows(list, header + (Integer) expected[1]);
                assertEquals(expected[2], text(list.getAdapter().getView(header, null, list), R.id.title));
                click(list, header);
                Object opens = expected[3];
                // A Fragment class is checked against the fragment now shown. Any other
                // expectation, whether an activity class, an intent action or null, is compared
                // with the intent the click started.
                if (opens instanceof Class && Fragment.class.isAssignableFrom((Class<?>) opens)) {
                    assertTrue(((Class<?>) opens).isInstance(shown(main)));
                    waitForRows((ListView) shown(main).getView().findViewById(R.id.list), (Integer) expected[4]);
                } else {
                    Intent started = started(main);
                    // Gives null when no intent was started and the action when the intent has no
                    // component, as Intent.ACTION_VIEW does for store. Otherwise it gives the
                    // target class name, so it matches the forms used in LISTS.
                    Object got = started == null ? null : started.getComponent() == null ? started.getAction() : started.getComponent().getClassName();
                    // The tab id is the assertion message, so a failure names the tab that broke.
                    assertEquals(tab.getId(), opens instanceof Class ? ((Class<?>) opens).getName() : opens, got);
                }
                checked++;
            }
        }
        // This counts matches, so a table entry whose id appears in no tab makes this fail.
        assertEquals(LISTS.length, checked);

        // an empty answer hides the loading placeholder
        Fragment community = shown(main);
        ((OnRefreshListener) community).refreshData(ApiClient.COMMUNITY, new ItemList<Item>());
        // An empty ItemList passed to refreshData leaves the list with no rows and the empty view
        // gone, rather than a placeholder that stays visible.
        assertEquals(0, count((ListView) community.getView().findViewById(R.id.list)));
        assertEquals(View.GONE, community.getView().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void webPageShowsTheTabContentAndCopyrightTheApp() throws Exception {
        TabActivity main = main();
        // The page fragment's root holds the WebView as its first child. Its HTML is read back
        // from the last loadDataWithBaseURL call recorded by the shadow.
        WebView page = (WebView) ((ViewGroup) openTab(main, "Opening hours").getView()).getChildAt(0);
        assertEquals("<html><body><h1>Opening hours</h1><p>Mon-Sun 8:00-22:00</p></body></html>",
                shadowOf(page).getLastLoadDataWithBaseURL().data);
        View copyright = openTab(main, "About the app").getView();
        assertEquals("AppMaker", text(copyright, R.id.copyright_name));
        assertEquals("Version 1.0", text(copyright, R.id.copyright_version));
        assertEquals(AppData.URL, text(copyright, R.id.copyright_url));
    }

    @Test
    public void usedCouponsAreKept() throws Exception {
        TabActivity main = main();
        ListView list = (ListView) openTab(main, "Coupons").getView().findViewById(R.id.list);
        waitForRows(list, 2);
        // Clicking the first coupon marks it used, and the database then holds both coupons in
        // list order, with only the first one used.
        click(list, 0);
        List<Coupon> kept = main.getCouponsFromDb();
        assertEquals(2, kept.size());
        assertTrue(kept.get(0).isUsed());
        assertFalse(kept.get(1).isUsed());

        ListView again = (ListView) openTab(main, "Coupons").getView().findViewById(R.id.list);
        waitForRows(again, 2);
        // After the rows appear, the list is refreshed again by a later server reply. The sleep
        // lets that reply arrive, and idle() then runs its pending work before the alphas are
        // read.
        Thread.sleep(1000); // the server's answer
        idle();
        // A used coupon is drawn at alpha 0.4 and an unused one at full opacity, and each is
        // compared within 0.01.
        assertEquals(0.4f, again.getAdapter().getView(0, null, again).getAlpha(), 0.01f);
        assertEquals(1f, again.getAdapter().getView(1, null, again).getAlpha(), 0.01f);
    }

    @Test
    public void accountLogsInAndThenOffersTheProfile() throws Exception {
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class,
                new Intent(app, TabActivity.class).putExtra("Settings", init)).setup();
        TabActivity main = controller.get();
        View account = openTab(main, "Account").getView();
        assertEquals("You are not logged in.", text(account, R.id.account_status));
        assertEquals(View.GONE, account.findViewById(R.id.account_profile).getVisibility());
        account.findViewById(R.id.account_login).performClick();
        Intent login = started(main);
        assertEquals(MemberLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries a TabContext whose login context "app" and id "DEMO" match the
        // member created below.
        TabContext context = login.getParcelableExtra("MemberBaseActivity:TabContext");
        assertEquals("app", context.getLoginContext());
        assertEquals("DEMO", context.getLoginContextId());

        OAuth2Member member = new OAuth2Member();
        member.setLoggedIn(1);
        member.setLoggedInContext("app");
        member.setLoggedInContextId("DEMO");
        ((AppMakerApp) main.getApplication()).getDbHelper().getOAuth2MemberDao().create(member);
        // Pausing and resuming makes the account screen read the login state again, and the view
        // already held in account is updated in place.
        controller.pause().resume();
        assertEquals("You are logged in.", text(account, R.id.account_status));
        assertEquals(View.GONE, account.findViewById(R.id.account_login).getVisibility());
        account.findViewById(R.id.account_profile).performClick();
        assertEquals(MemberProfileActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
