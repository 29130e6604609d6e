/*
 * Runs the v1 client end to end against one StubServer that is started for the whole class. Every
 * test first gets an access token the way the token web view would: it reads the Location header
 * of the authorization redirect and hands the code to OAuth2HttpRequestFactory, which stores the
 * token in the shared preferences. PhotomissionDataRestService and MembersDataRestService read
 * that same preferences object, so the token must always come before the service calls. The tests
 * check days-left arithmetic, search and sorting, the mapping of error answers to exception types,
 * and a member's login, token renewal and logout stored through the DatabaseHelper DAO.
 */
package net.bravatec.api1;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import net.bravatec.R;
import net.bravatec.api1.entities.Photomission;
import net.bravatec.api1.entities.PhotomissionPhoto;
import net.bravatec.api1.exceptions.InvalidOAuthAccessTokenException;
import net.bravatec.api1.exceptions.RestServiceException;
import net.bravatec.api1.postData.PostComment;
import net.bravatec.api1.services.MembersDataRestService;
import net.bravatec.api1.services.PhotomissionDataRestService;
import net.bravatec.constants.AppData;
import net.bravatec.security.OAuth2HttpRequestFactory;
import net.bravatec.utils.db.DatabaseHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The v1 client (OAuth2 factory, services, ORMLite members) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class V1ApiTest {
    private static StubServer server;
    private Context context;
    private SharedPreferences prefs;
    private OAuth2HttpRequestFactory factory;
    private PhotomissionDataRestService missions;

    @BeforeClass public static void start() throws Exception { server = StubServer.start(0); }
    @AfterClass public static void stop() { server.stop(); }

    @Before public void setUp() {
        // Runs before each test because the services build their request URLs from AppData, so the
        // API base must point at the running server first.
        AppData.updateApiUrl(server.base() + "/api/v2/");
        context = RuntimeEnvironment.getApplication();
        // This one preferences object goes to both the factory and the service, so a token the
        // factory stores is the one the service sends.
        prefs = context.getSharedPreferences("v1test", 0);
        factory = new OAuth2HttpRequestFactory(prefs);
        missions = new PhotomissionDataRestService(prefs, "photomissions-1");
    }

    /** What OAuth2AccessTokenActivity does in its web view. */
    private String newToken() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(factory.getAuthorizationUrl()).openConnection();
        // Redirects are not followed, so the server's own answer stays readable and its Location
        // header holds the code.
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        // The code is everything after "?code="; adding 6 skips that six-character marker, so a
        // Location ending in "?code=x1" gives "x1".
        return factory.retrieveAndStoreAccessToken(location.substring(location.indexOf("?code=") + 6));
    }

    /** The member login page's form. */
    private void loginOnServer(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppData.getNewApiUrl() + "members/login").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        // The form is URL-encoded by hand. The oauth_token field ties this server-side login to
        // the token the client already holds.
        c.getOutputStream().write(("email=anna%40example.test&password=anna&oauth_token=" + token).getBytes("UTF-8"));
        // A redirect to the appmaker-sdk scheme is the sign of success that the member screens
        // wait for.
        assertEquals("appmaker-sdk://members/didLogin", c.getHeaderField("Location"));
    }

    @Test public void missionDaysLeftBothWays() throws Exception {
        // The returned token is not needed here, only the side effect of storing it in prefs.
        newToken();
        Date now = new Date();
        List<Photomission> list = missions.getMissions(context).getPhotomissions();
        // The stub data keeps the mission at index 0 open and the one at index 2 closed, and the
        // assertions below depend on that order.
        Photomission open = list.get(0), closed = list.get(2);
        assertEquals(19, open.getDays(now));
        assertEquals(context.getString(R.string.tab_photomission_upload), open.getActionName(context, now));
        // A finished mission reports 0 days left rather than a negative count, and its action
        // becomes "completed" instead of "upload".
        assertEquals(0, closed.getDays(now));
        assertEquals(context.getString(R.string.tab_photomission_completed), closed.getActionName(context, now));
    }

    @Test public void searchWithSpaceAndTopRated() throws Exception {
        newToken();
        // The search text contains a space and still matches exactly one photo, so it has to reach
        // the server intact.
        List<PhotomissionPhoto> found = missions.getPhotos(0, 0, "", "", "", "red car").getPhotomissionsPhotos();
        assertEquals(1, found.size());
        assertEquals("My red car", found.get(0).getDescription());
        // With the "rating,desc" sort the best-rated photo comes first at 4.5. Comparing the first
        // two ratings checks that the order does not increase.
        List<PhotomissionPhoto> top = missions.getPhotos(1, 0, "", "rating,desc", "", "").getPhotomissionsPhotos();
        assertEquals(4.5f, top.get(0).getRating(), 0.01f);
        assertTrue(top.get(0).getRating() >= top.get(1).getRating());
    }

    @Test public void errorMapping() throws Exception {
        // Writes a token the server never issued under the key the client reads. The next call is
        // then refused and must surface as InvalidOAuthAccessTokenException.
        prefs.edit().putString("OAuth2:AccessToken", "not-issued").commit();
        try {
            missions.getMissions(context);
            fail();
        } catch (InvalidOAuthAccessTokenException expected) {
        }
        // With a valid token the comment post fails for another reason. It must then stay a plain
        // RestServiceException that carries API error code 2.
        newToken();
        try {
            missions.createComment(1, new PostComment(1, "Nice"));
            fail();
        } catch (RestServiceException e) {
            assertFalse(e instanceof InvalidOAuthAccessTokenException);
            assertEquals(2, e.getErrorApiResponse().getCode());
        }
    }

    @Test public void memberLoginTokenRenewalLogout() throws Exception {
        // The member store is the OAuth2 member DAO of a new DatabaseHelper, so members outlive
        // the service object.
        MembersDataRestService members = new MembersDataRestService(context, prefs, new DatabaseHelper(context).getOAuth2MemberDao());
        String token = newToken();
        // The server learns which member owns this token before the client stores that member
        // under the key ("photomission", "1").
        loginOnServer(token);
        members.loginMember("photomission", "1", token);
        assertTrue(members.isMemberLoggedIn("photomission", "1"));
        // Members are kept per pair of strings, so the same type with id "2" stays logged out.
        assertFalse(members.isMemberLoggedIn("photomission", "2"));

        String renewed = newToken();
        // A new token is written into the stored member, and getLoggedMember then returns the
        // renewed token.
        members.updateLoggedMemberToken("photomission", "1", renewed);
        assertEquals(renewed, members.getLoggedMember("photomission", "1").getAccessToken());
        // The comment posted with the renewed token is attributed to the logged-in member, which
        // shows that the server links the new token to the member.
        assertEquals("Anna Berg", missions.createComment(2, new PostComment(2, "Nice neon")).getComment().getName());

        members.logoutMember("photomission", "1");
        // After logoutMember, isMemberLoggedIn is false again for the same key.
        assertFalse(members.isMemberLoggedIn("photomission", "1"));
    }
}
