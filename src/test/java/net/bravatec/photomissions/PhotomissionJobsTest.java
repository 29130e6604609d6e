/*
 * Covers the photomission and member screens on the v1 API, with its own StubServer, user and
 * cached init set up as ContentScreens does, and the Photo missions tab opened before each test.
 * The web views never load pages: location fetches each page with HttpURLConnection and returns
 * the redirect's Location. grant and login pass that URL to the web view client as the page would,
 * then deliver the screen's result to the activity that started it. The access token lives in the
 * default shared preferences under "OAuth2:AccessToken", and several tests overwrite it with
 * "rejected" so the next call is refused and a token screen opens.
 */
package net.bravatec.photomissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.OAuth2AccessTokenActivity;
import net.bravatec.activity.TabActivity;
import net.bravatec.activity.UploadPhotoActivity;
import net.bravatec.activity.members.MemberLoginActivity;
import net.bravatec.activity.members.MemberProfileActivity;
import net.bravatec.activity.photomissions.PhotomissionCommentsActivity;
import net.bravatec.activity.photomissions.PhotomissionDetailsActivity;
import net.bravatec.activity.photomissions.PhotomissionPhotoBrowserActivity;
import net.bravatec.activity.photomissions.PhotomissionUserProfileActivity;
import net.bravatec.activity.photomissions.SearchPhotomissionsActivity;
import net.bravatec.api1.entities.PhotomissionPhoto;
import net.bravatec.api1.services.MembersDataRestService;
import net.bravatec.api1.services.PhotomissionDataRestService;
import net.bravatec.apis.Init;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.services.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static net.bravatec.content.ContentScreens.idle;
import static net.bravatec.content.ContentScreens.text;
import static net.bravatec.content.ContentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14-17: photomissions and members on the v1 API, from the PHOTOMISSIONS tab of the init. */
@RunWith(RobolectricTestRunner.class)
public class PhotomissionJobsTest {
    private StubServer server;
    private Context app;
    private TabActivity main;
    private ActivityController<TabActivity> mainController;
    private ListView missions;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty("stubs.server", server.base());
        app = RuntimeEnvironment.getApplication();
        // Clears the ORMLite helper that OpenHelperManager keeps statically, so this test's
        // database helper is used.
        OpenHelperManager.setHelper(null);
        app.getSharedPreferences("Preferences", 0).edit().putString("UserId", "DEMO").commit();
        AppData.USER_ID = null;
        AppData.initData(app);
        AppData.updateApiUrl(server.base() + "/api/v2/");
        Init init = (Init) ApiClient.request(app, 4, null).obj;
        app.getSharedPreferences("Preferences", 0).edit().putString("InitData", new Gson().toJson(init)).commit();
        UI.INIT = false;
        mainController = Robolectric.buildActivity(TabActivity.class, new Intent(app, TabActivity.class).putExtra("Settings", init));
        main = mainController.setup().get();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.tab_bar);
        // Every tab with that title is clicked, and the loop does not stop at the first match.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("Photo missions".equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        idle();
        missions = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.list);
        // The tab's first request is refused and opens the token screen. Only after grant answers
        // it does the list fill with its three missions.
        grant(main); // the API rejects the app without a token
        waitFor(() -> missions.getCount() == 3);
    }

    @After
    public void stop() {
        // The main activity is torn down before the server stops.
        mainController.pause().stop().destroy(); // stops the home tab's autoslide timer
        server.stop();
    }

    @Test
    public void missionListShowsDaysLeftAndUploadsOnlyWhileDaysAreLeft() {
        // Row 0 is an open mission and row 2 a finished one.
        View open = missions.getAdapter().getView(0, null, missions), closed = missions.getAdapter().getView(2, null, missions);
        assertEquals("City lights", text(open, R.id.photomission_title));
        assertEquals("19 days", text(open, R.id.photomission_duration));
        assertEquals("0 days", text(closed, R.id.photomission_duration));
        assertEquals(app.getString(R.string.tab_photomission_completed), text(closed, R.id.photomission_action_type));
        // A finished mission's action starts no activity, while an open one starts
        // UploadPhotoActivity.
        closed.findViewById(R.id.photomission_action_type).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        open.findViewById(R.id.photomission_action_type).performClick();
        assertEquals(UploadPhotoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsShowTheHeaderAndSortTheirPhotos() throws Exception {
        PhotomissionDetailsActivity details = details(0);
        ListView grid = (ListView) details.findViewById(R.id.list);
        // The list's header shows how many photos there are, and it sits at row 0.
        assertEquals("3 photos", text(grid, R.id.photomission_photos_count));
        grid.performItemClick(null, 0, 0); // the header opens no photo
        assertNull(shadowOf(details).getNextStartedActivity());
        grid.findViewById(R.id.photomission_top_rated_button).performClick();
        assertEquals(1, grid.getCount()); // the list is told at once that its photos are gone
        // Top rated puts photo id 1 first at row 1. The count of 4 is the header plus three
        // photos.
        waitFor(() -> grid.getCount() == 4 && photo(grid, 1).getPhotoId() == 1);
        grid.findViewById(R.id.photomission_most_recent_button).performClick();
        // rows() reads the adapter directly, because the list's own count changes only when it is
        // notified. Most recent puts photo 3 first.
        waitFor(() -> rows(grid) == 4 && photo(grid, 1).getPhotoId() == 3);
        // Row 2 is the second photo because of the header, so the browser gets position 1.
        grid.performItemClick(null, 2, 0); // the header is row 0
        Intent browser = shadowOf(details).getNextStartedActivity();
        assertEquals(1, browser.getIntExtra("PhotoBrowserBaseActivity:Position", -1));
    }

    @Test
    public void ratingAsksForLoginThenSendsTheStarAndShowsTheNewAverage() throws Exception {
        PhotomissionPhotoBrowserActivity browser = browser(1); // Harbour lights, not rated yet
        // Row 1 is the first photo at index 0, which the title shows one-based as "1 of 3".
        assertEquals("1 of 3", text(browser.getSupportActionBar().getCustomView(), R.id.actionbar_title));
        assertEquals("0.0", text(browser.findViewById(R.id.social_bar), R.id.social_star_badge));
        // Rating needs a member, so the star opens the login screen first and the panel shows only
        // after login answers.
        browser.findViewById(R.id.social_star).performClick();
        login(browser);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.photomission_rating).getVisibility());
        browser.findViewById(R.id.photomission_rate_3).performClick();
        // Three stars are sent, and the badge changes to the server's new average of "4.0".
        waitFor(() -> "4.0".equals(text(browser.findViewById(R.id.social_bar), R.id.social_star_badge)));
        assertEquals(View.GONE, browser.findViewById(R.id.social_star_progress).getVisibility());
        browser.findViewById(R.id.social_share).performClick();
        idle();
        assertTrue(browser.getFragmentManager().findFragmentByTag("share_dialog") != null);
    }

    @Test
    public void reportAsksForLoginThenOffersFourReasonsAndIsSent() throws Exception {
        PhotomissionPhotoBrowserActivity browser = browser(2);
        // The action bar icon starts the report, which also asks for login first.
        browser.getSupportActionBar().getCustomView().findViewById(R.id.icon).performClick();
        login(browser);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, dialog.getListView().getCount());
        // Picks the last of the four reasons. The only visible outcome is the success message
        // logged under ReportPhoto.
        shadowOf(dialog).clickOnItem(3);
        waitFor(() -> ShadowLog.getLogsForTag("ReportPhoto").size() == 1);
        assertEquals("Success send report", ShadowLog.getLogsForTag("ReportPhoto").get(0).msg);
    }

    @Test
    public void commentsAreListedPostedAfterLoginAndCountedBack() throws Exception {
        PhotomissionPhotoBrowserActivity browser = browser(3); // Bridge at night, two comments
        browser.findViewById(R.id.social_comment).performClick();
        // The intent is kept so the comments screen's result can be delivered back to the browser
        // later.
        Intent intent = shadowOf(browser).getNextStartedActivity();
        PhotomissionCommentsActivity comments = Robolectric.buildActivity(PhotomissionCommentsActivity.class, intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 2);
        ((EditText) comments.findViewById(R.id.comment_text)).setText("Lovely colours");
        comments.findViewById(R.id.comment_send).performClick();
        // Send asks for login first. After login the comment is posted and the list grows to
        // three.
        login(comments);
        waitFor(() -> list.getCount() == 3);
        // The toast count is noted before the blank send, so the test can prove exactly one error
        // toast follows.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) comments.findViewById(R.id.comment_text)).setText(" "); // the server refuses a blank comment
        comments.findViewById(R.id.comment_send).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // one error, told once
        // Hands the comments screen's result to the browser, which updates its comment badge to 3.
        shadowOf(browser).receiveResult(intent, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals("3", text(browser.findViewById(R.id.social_bar), R.id.social_comment_badge));
    }

    @Test
    public void memberProfileShowsCountsAndPhotoTabsFromOneRequest() throws Exception {
        PhotomissionPhotoBrowserActivity browser = browser(2); // Neon street by Ben
        // Page 1 of the photo pager holds the second photo, and its overlay opens that photo's
        // author profile.
        browser.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.photo_pager + ":1").getView()
                .findViewById(R.id.overlay).performClick();
        // recreated (e.g. turned) before the photos arrive: the restored tabs still get them
        PhotomissionUserProfileActivity profile = Robolectric.buildActivity(PhotomissionUserProfileActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().recreate().get();
        View root = profile.findViewById(R.id.main_layout);
        // The counts arrive with the member request, so the test waits for the won count first.
        waitFor(() -> "Won: 1".equals(text(root, R.id.won_photos)));
        assertEquals("Ben Carter", text(root, R.id.member_name));
        assertEquals("All photos: 3", text(root, R.id.all_photos));
        assertEquals("In missions: 2", text(root, R.id.mission_photos));
        ViewPager pager = (ViewPager) root.findViewById(R.id.shows_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Photos per tab, in pager order: all 3, in missions 2, won 1, which match the counts
        // shown above.
        int[] rows = {3, 2, 1};
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            idle();
            ListView photos = (ListView) profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.shows_pager + ":" + page)
                    .getView().findViewById(R.id.list);
            // Copied into a local variable because the lambda below needs an effectively final
            // value.
            int expected = rows[page];
            waitFor(() -> photos.getCount() == expected); // the photos request follows the member's
        }
    }

    @Test
    public void uploadNeedsPhotoAndDescriptionThenGoesToImageHostAndApiWithTags() throws Exception {
        missions.getAdapter().getView(0, null, missions).findViewById(R.id.photomission_action_type).performClick();
        UploadPhotoActivity upload = launch(UploadPhotoActivity.class, main);
        // Upload needs a member, so the upload screen opens the login screen at once.
        login(upload);
        upload.findViewById(R.id.upload_photo_btn).performClick();
        assertEquals(app.getString(R.string.tab_photomission_required_photo), ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.add_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // a camera that returns only a thumbnail
        // An empty result intent stands for a camera that returns only a thumbnail, and the photo
        // is still reported missing.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        ShadowContentResolver.registerProviderInternal("docs", new ContentProvider() { // its answers have no file path
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return new MatrixCursor(new String[] {"_display_name"}); }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        upload.findViewById(R.id.add_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        upload.findViewById(R.id.upload_photo_btn).performClick();
        assertEquals(app.getString(R.string.tab_photomission_required_photo), ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.add_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // photo library
        File photo = new File(app.getCacheDir(), "tram.png");
        // A real PNG is copied into the cache so the library pick returns a file Uri with a
        // readable image.
        Files.copy(new File("src/main/res/drawable/photomission_camera.png").toPath(), photo.toPath());
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        upload.findViewById(R.id.upload_photo_btn).performClick();
        // With a photo set, the next check that fails is the missing description.
        assertEquals(app.getString(R.string.tab_photomission_required_description), ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.description)).setText("Night tram");
        ((EditText) upload.findViewById(R.id.tags)).setText("tram city");
        // A refused token makes the upload open the token screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("OAuth2:AccessToken", "rejected").commit();
        upload.findViewById(R.id.upload_photo_btn).performClick();
        grant(upload); // with no query to repeat, the refused post is reported and the user sends it again
        assertEquals(app.getString(R.string.tab_photomission_error_when_uploading_photo), ShadowToast.getTextOfLatestToast());
        // The second send succeeds and finishes the upload screen with the uploaded toast.
        upload.findViewById(R.id.upload_photo_btn).performClick();
        waitFor(upload::isFinishing);
        assertEquals(app.getString(R.string.tab_photomission_uploaded_message), ShadowToast.getTextOfLatestToast());
        List<PhotomissionPhoto> photos = new PhotomissionDataRestService(PreferenceManager.getDefaultSharedPreferences(app), "photomissions-1")
                .getPhotos(1, 0, "", "", "", "").getPhotomissionsPhotos();
        assertEquals("Night tram", photos.get(0).getDescription());
        assertEquals("[tram, city]", java.util.Arrays.toString(photos.get(0).getTags()));
    }

    @Test
    public void searchRefreshesAsTheTextChangesAndOpensTheTappedPhoto() throws Exception {
        // The search item is found by the drawable its image was created from.
        menuItem(main, R.drawable.glyphicons_027_search).performClick();
        SearchPhotomissionsActivity search = launch(SearchPhotomissionsActivity.class, main);
        // The SearchView is the third child of the action bar's custom view.
        SearchView field = (SearchView) ((ViewGroup) search.getSupportActionBar().getCustomView()).getChildAt(2);
        ListView list = (ListView) search.findViewById(R.id.list);
        // The query is set without submitting, so the list refreshes on the text change alone:
        // "red car" gives 1 row and "night" gives 2.
        field.setQuery("red car", false);
        waitFor(() -> list.getCount() == 1);
        field.setQuery("night", false);
        waitFor(() -> list.getCount() == 2);
        // The search list has no header, so row 1 is position 1 in the Photos extra.
        list.performItemClick(null, 1, 0);
        Intent browser = shadowOf(search).getNextStartedActivity();
        int position = browser.getIntExtra("PhotoBrowserBaseActivity:Position", -1);
        assertEquals(1, position);
        List<PhotomissionPhoto> photos = browser.getParcelableArrayListExtra("PhotoBrowserBaseActivity:Photos");
        assertEquals("Bridge at night", photos.get(position).getDescription());
    }

    @Test
    public void memberPagesLogInEditAndLogOut() throws Exception {
        menuItem(main, R.drawable.glyphicons_003_user).performClick();
        MemberProfileActivity profile = launch(MemberProfileActivity.class, main);
        // The member screen's web view is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
        String page = shadowOf(web).getLastLoadedUrl();
        // The query string of the first page is reused for the login, profile and logout requests.
        String query = page.substring(page.indexOf('?') + 1);
        // Posts the login form and gives the redirect to the web view client, which stores the
        // member.
        redirect(web, AppData.getNewApiUrl() + "members/login?" + query, "email=anna%40example.test&password=anna");
        // after the member is stored, afterLogin loads the profile page again (a new URL string)
        waitFor(() -> loggedIn() && shadowOf(web).getLastLoadedUrl() != page && shadowOf(web).getLastLoadedUrl().contains("members/profile"));
        // Posts a profile edit. The page the server then shows must carry the new name in its
        // heading.
        shadowOf(web).getWebViewClient().onPageFinished(web, location(AppData.getNewApiUrl() + "members/profile?" + query, "name=Anna+B&email=anna%40example.test"));
        assertTrue(new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8").contains("<h1>Anna B</h1>"));
        // An empty form is not null, so logout is sent as a POST with an empty body.
        redirect(web, AppData.getNewApiUrl() + "members/logout?" + query, "");
        waitFor(() -> !loggedIn() && shadowOf(web).getLastLoadedUrl().contains("members/login"));
    }

    @Test
    public void rejectedTokenIsRenewedMemberStaysLoggedInQueryIsRepeated() throws Exception {
        missions.getAdapter().getView(0, null, missions).findViewById(R.id.photomission_action_type).performClick();
        // A member is logged in first, so the renewal has a stored member to update.
        login(launch(UploadPhotoActivity.class, main));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("OAuth2:AccessToken", "rejected").commit();
        // details sees the "rejected" token and answers the token screen. The refused query then
        // runs again and lists two rows.
        PhotomissionDetailsActivity details = details(1);
        waitFor(() -> ((ListView) details.findViewById(R.id.list)).getCount() == 2);
        String renewed = PreferenceManager.getDefaultSharedPreferences(app).getString("OAuth2:AccessToken", "");
        // The renewed token in prefs is also the stored member's token, so the member stays logged
        // in.
        assertEquals(renewed, members().getLoggedMember("photomission", "1").getAccessToken());
        members().getMemberData("photomission", "1"); // the server knows the member by the new token
    }

    @Test
    public void refusedCodeClosesTheTokenScreenWithoutToken() throws Exception {
        // The refused token makes the details screen open the token screen, and the test waits
        // until it is recorded.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("OAuth2:AccessToken", "rejected").commit();
        missions.performItemClick(null, 1, 0);
        PhotomissionDetailsActivity details = launch(PhotomissionDetailsActivity.class, main);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        OAuth2AccessTokenActivity auth = launch(OAuth2AccessTokenActivity.class, details);
        WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        // The server does not know the code "unknown", so the token screen finishes with
        // RESULT_CANCELED and no token.
        shadowOf(web).getWebViewClient().onPageFinished(web, "appmaker-sdk://oauth2/authorized?code=unknown");
        waitFor(auth::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
    }

    @Test
    public void loginThatCannotBeStoredIsReportedAndTheLoginScreenStays() throws Exception {
        missions.getAdapter().getView(0, null, missions).findViewById(R.id.photomission_action_type).performClick();
        Activity login = launch(MemberLoginActivity.class, launch(UploadPhotoActivity.class, main));
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // The redirect URL is fetched while the server still answers. Only the member data fetch
        // that follows must fail.
        String didLogin = location(shadowOf(web).getLastLoadedUrl(), "email=anna%40example.test&password=anna");
        server.stop(); // the member's data cannot be fetched, so the member is not stored
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, didLogin);
        waitFor(() -> app.getString(R.string.error_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        // The failure shows the connection error toast, and the login screen is not finished.
        assertFalse(login.isFinishing());
    }

    // ---- what surrounds the app: the web views' pages, the screens' results ----

    private PhotomissionDetailsActivity details(int row) throws Exception {
        // Opens the mission at the given row. grant runs only when the token was set to
        // "rejected", because otherwise no token screen opens.
        missions.performItemClick(null, row, 0);
        PhotomissionDetailsActivity details = launch(PhotomissionDetailsActivity.class, main);
        if (PreferenceManager.getDefaultSharedPreferences(app).getString("OAuth2:AccessToken", "").equals("rejected")) {
            grant(details);
        }
        ListView grid = (ListView) details.findViewById(R.id.list);
        // The count includes the header, so more than 1 means photos have arrived.
        waitFor(() -> grid.getCount() > 1);
        return details;
    }

    /** The photo browser opened from the first mission's details at the given row (newest first). */
    private PhotomissionPhotoBrowserActivity browser(int row) throws Exception {
        // Always the first mission. The row includes the header, so row 1 is the newest photo.
        PhotomissionDetailsActivity details = details(0);
        ((ListView) details.findViewById(R.id.list)).performItemClick(null, row, 0);
        return launch(PhotomissionPhotoBrowserActivity.class, details);
    }

    /** Answers the token screen the activity opened as its web view would, and hands the result back. */
    private void grant(Activity from) throws Exception {
        // The token screen is started asynchronously after the refusal. peek waits without
        // consuming the intent, and getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        OAuth2AccessTokenActivity auth = Robolectric.buildActivity(OAuth2AccessTokenActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        // A null form makes a GET of the authorization page. Its redirect carries the code that
        // onPageFinished hands to the app.
        shadowOf(web).getWebViewClient().onPageFinished(web, location(shadowOf(web).getLastLoadedUrl(), null));
        waitFor(auth::isFinishing);
        // Only the result code goes back; the token itself is already in the preferences.
        shadowOf(from).receiveResult(intent, shadowOf(auth).getResultCode(), null);
        idle();
    }

    /** Logs Anna in on the login page the activity opened, and hands the result back. */
    private void login(Activity from) throws Exception {
        // peek keeps the intent for receiveResult, while launch consumes it from the queue.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        Activity login = launch(MemberLoginActivity.class, from);
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        redirect(web, shadowOf(web).getLastLoadedUrl(), "email=anna%40example.test&password=anna");
        waitFor(login::isFinishing);
        shadowOf(from).receiveResult(intent, shadowOf(login).getResultCode(), null);
        idle();
    }

    /** Posts a form of the page; the appmaker-sdk:// redirect goes to the web view. */
    private static void redirect(WebView web, String url, String form) throws Exception {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location(url, form));
        idle();
    }

    private static String location(String url, String form) throws Exception {
        // Redirects are not followed, so the Location header can be returned as the next URL for
        // the web view.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        // A non-null form, even an empty one, makes a POST with that body, while null makes a GET.
        // The result is null when the answer has no Location header.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        return c.getHeaderField("Location");
    }

    private MembersDataRestService members() throws Exception {
        // A new service is built on each call, but every one reads the DAO of the app's shared
        // database helper, so all see the same members.
        return new MembersDataRestService(app, PreferenceManager.getDefaultSharedPreferences(app), ((AppMakerApp) app).getDbHelper().getOAuth2MemberDao());
    }

    private boolean loggedIn() throws Exception {
        return members().isMemberLoggedIn("photomission", "1");
    }

    private static <T extends Activity> T launch(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View menuItem(BaseActivity activity, int drawable) {
        ViewGroup bar = (ViewGroup) activity.getSupportActionBar().getCustomView();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            // Action bar items are told apart only by the drawable resource their image was
            // created from.
            if (item instanceof ImageView && shadowOf(((ImageView) item).getDrawable()).getCreatedFromResId() == drawable) {
                return item;
            }
        }
        throw new AssertionError("no menu item");
    }

    /** The adapter's rows now; the list's own count follows only notifications. */
    private static int rows(ListView list) {
        return list.getAdapter().getCount();
    }

    private static PhotomissionPhoto photo(ListView grid, int position) {
        // getItemAtPosition counts the header, so position 1 is the first photo.
        return (PhotomissionPhoto) grid.getItemAtPosition(position);
    }
}
