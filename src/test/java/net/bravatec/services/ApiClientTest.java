/*
 * Runs ApiClient requests against a local stub server and checks the typed answers it returns
 * inside Android Messages. Each test sends a request number, optionally with a parameter object,
 * and reads the reply's what and obj. The setup redirects AppData's API URL to the stub before any
 * request is made. The tests cover the startup data, the home screens, likes, comments and the
 * shape of failure replies.
 */
package net.bravatec.services;

import android.content.Context;
import android.os.Message;

import com.facebook.HttpMethod;
import com.google.gson.Gson;

import net.bravatec.apis.CommentCount;
import net.bravatec.apis.CommentParam;
import net.bravatec.apis.Comments;
import net.bravatec.apis.Homescreens;
import net.bravatec.apis.Init;
import net.bravatec.apis.Like;
import net.bravatec.apis.LikeParam;
import net.bravatec.apis.News;
import net.bravatec.apis.Show;
import net.bravatec.apis.Tab;
import net.bravatec.constants.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StubServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        // Port 0 is handed to the stub, and base() supplies the address used from here on, so
        // nothing in the test fixes a port.
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // AppData is initialised with the application context before its API URL is pointed at the
        // stub's /api/v2/ path.
        AppData.initData(context);
        AppData.updateApiUrl(server.base() + "/api/v2/");
    }

    @After
    public void stop() {
        // The failure test stops the server itself and nulls the field, so this check keeps the
        // server from being stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void initSurvivesTheSplashCacheAndHomescreensCarryTheirData() {
        // A successful reply echoes the request number in what, as the next assertion checks.
        Message message = ApiClient.request(context, 4, null);
        assertEquals(4, message.what);
        // obj is serialised and reparsed as Init, so the checks depend only on its JSON shape and
        // not on its runtime class.
        Init init = new Gson().fromJson(new Gson().toJson(message.obj), Init.class);
        assertTrue(init.getGlobals().isTopBanerEnabled());
        assertEquals(server.base() + "/images/topbanner.png", init.getGlobals().getTopBannerUrl());
        assertEquals(Tab.TabType.HOME, Tab.TabType.parse(init.getTabs().get(0).getId()));
        assertFalse(init.getTabs().get(init.getTabs().size() - 1).isImplemented());

        Homescreens screens = (Homescreens) ApiClient.request(context, 41, null).obj;
        // The sorted list starts with News while the unsorted list starts with a Show, so sorting
        // is shown to reorder the entries.
        assertTrue(screens.getSortedHomescreens().get(0).getData() instanceof News);
        assertEquals("700100200", ((Show) screens.getHomescreens().get(0).getData()).getFbEventId());
    }

    @Test
    public void postTogglesTheLikeOfThisDevice() {
        LikeParam param = new LikeParam();
        param.setType("menu");
        param.setTypeId("sm21");
        param.setMethos(HttpMethod.POST);
        // The first POST returns the like for sm21. The GET that follows reads it back as liked
        // with "2" likes, and a second POST drops the count to "1", so POST toggles this device's
        // like.
        Like liked = (Like) ApiClient.request(context, 25, param).obj;
        param.setMethos(HttpMethod.GET);
        Like read = (Like) ApiClient.request(context, 25, param).obj;
        assertTrue(read.isLiked());
        assertEquals("2", read.getLikes());
        assertEquals("sm21", liked.getId());
        param.setMethos(HttpMethod.POST);
        assertEquals("1", ((Like) ApiClient.request(context, 25, param).obj).getLikes());
    }

    @Test
    public void postedCommentIsListedAndCounted() {
        CommentParam param = new CommentParam();
        param.setType("image");
        param.setTypeId("p3");
        param.setMessage("Nice view");
        param.setMethod(HttpMethod.POST);
        // The POST reply keeps the request number as what, which shows the comment was accepted
        // rather than answered with the failure code.
        assertEquals(31, ApiClient.request(context, 31, param).what);
        param.setMethod(HttpMethod.GET);
        // The same parameter object is switched to GET, so the listing asks for the same type and
        // typeId that were just posted to.
        Comments comments = (Comments) ApiClient.request(context, 30, param).obj;
        assertEquals("Nice view", comments.getData().get(0).getMessage());
        assertTrue(comments.getData().get(0).getCreated() != null);
        assertEquals(1, ((CommentCount) ApiClient.request(context, 67, param).obj).getCommentsCount());
    }

    @Test
    public void failuresAnswerMessageSixWithTheHttpCode() {
        // A request number the stub does not serve is answered with what 6, and the AppMakerError
        // keeps the original request number and the HTTP status, here 404.
        Message unknown = ApiClient.request(context, 49, "NOPE");
        assertEquals(6, unknown.what);
        assertEquals(49, ((AppMakerError) unknown.obj).getWhat());
        assertEquals(404, ((AppMakerError) unknown.obj).getHttpCode());

        server.stop();
        server = null;
        // With no server listening, the same failure message comes back with HTTP code 0, because
        // no HTTP status was received.
        Message down = ApiClient.request(context, 4, null);
        assertEquals(6, down.what);
        assertEquals(4, ((AppMakerError) down.obj).getWhat());
        assertEquals(0, ((AppMakerError) down.obj).getHttpCode());
    }
}
