/*
 * Robolectric tests of the app's local data, each building its own state. They cover how AppData
 * and UrlBuilder derive the API URLs from one host, and how Colors reads its JSON strings and
 * survives a Parcel round trip. They also check that BitmapCache still shows an image when its
 * disk folder cannot be made, and how AppMakerDB stores favourites and coupons. Only the image
 * test needs a running StubServer, which it stops in finally.
 */
package net.bravatec.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.bravatec.apis.Colors;
import net.bravatec.apis.Coupon;
import net.bravatec.constants.AppData;
import net.bravatec.content.ContentScreens;
import net.bravatec.services.UrlGenerator;
import net.bravatec.utils.cache.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** AppData/UrlBuilder URLs, Colors, the image cache and the device database. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Test public void apiUrls() {
        AppData.updateApiUrl(UrlGenerator.getApiEndpointHostUrl("h.test:81"));
        assertEquals("http://h.test:81/api", AppData.getServerUrl());
        assertEquals("http://h.test:81/api/v1/", AppData.getNewApiUrl());
        assertEquals("http://h.test:81/api/v1/token", AppData.TOKEN_SERVER_URL);
        Map<String, String> query = new HashMap<String, String>();
        query.put("search", "red car");
        // The space in the query value must come out as %20, not as a plus sign.
        assertEquals("http://h.test:81/api/v1/tabs/t/photos?search=red%20car", UrlBuilder.buildApiUrlWithHttpQuery("tabs/t/photos", query));
    }

    @Test public void colorsParseAndParcel() {
        Colors colors = new Gson().fromJson("{\"color.cell.even\":\"0x102030\",\"color.cell.alpha\":\"0.5\","
                + "\"color.global.input.placeholder\":\"0x336699\",\"color.global.input.text\":\"0x445566\"}", Colors.class);
        // An alpha of 0.5 becomes 0x80 (0.5 × 255 = 127.5, taken as 128) in front of the given
        // RGB. A colour missing from the JSON, like cell odd, reads as opaque black, and the input
        // colours keep a full 0xff alpha.
        assertEquals(0x80102030, colors.getCellEven());
        assertEquals(0xff000000, colors.getCellOdd());
        Parcel parcel = Parcel.obtain();
        colors.writeToParcel(parcel, 0);
        // Rewinding is required, or CREATOR would start reading after the data just written.
        parcel.setDataPosition(0);
        Colors copy = Colors.CREATOR.createFromParcel(parcel);
        assertEquals(0xff336699, copy.getGlobalInputPlaceholder());
        assertEquals(0xff445566, copy.getGlobalInputText());
        assertEquals(0x80102030, copy.getCellEven());
    }

    @Test public void imagesLoadWhenTheDiskCacheCannotOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With v1 taken by a plain file, the disk cache cannot open, so the test checks that
        // loadImage still fetches and shows the image instead of failing.
        new File(app.getExternalFilesDir("images"), "v1").createNewFile(); // a file where the cache's folder belongs
        // Port 0 lets the server choose a free port, and base() gives the matching URL.
        // menu_main.png has to be a name listed in a seed file, or the server answers 404.
        StubServer server = StubServer.start(0);
        try {
            ImageView image = new ImageView(app);
            View progress = new View(app);
            new BitmapCache(app).loadImage(server.base() + "/images/menu_main.png", image, progress);
            // Loading is asynchronous, so the test waits for the ImageView to turn visible before
            // checking that the progress view was hidden.
            ContentScreens.waitFor(() -> image.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, progress.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test public void favouritesAndCoupons() {
        AppMakerDB db = new AppMakerDB(RuntimeEnvironment.getApplication());
        db.open();
        // Adding the same id and type a second time reports false. The same id with another type
        // counts as a separate favourite, as the isFavorite checks below show.
        assertTrue(db.addFavorite("7", "news"));
        assertFalse(db.addFavorite("7", "news"));
        db.addFavorite("3", "image");
        db.addFavorite("8", "news");
        assertTrue(db.isFavorite("7", "news"));
        assertFalse(db.isFavorite("7", "image"));
        // Titles are the distinct types in the order they were first added, so the later news
        // favourite adds no second "news".
        assertEquals(java.util.Arrays.asList("news", "image"), db.getFavoriteTitles());
        db.deleteFavorite("7", "news");
        assertFalse(db.isFavorite("7", "news"));

        Coupon coupon = new Coupon("c1", "10% off", "On shoes", null, false);
        // Saving the same coupon id twice leaves one row with the newer used flag, so updateCoupon
        // replaces an existing row instead of adding one.
        db.updateCoupon(coupon);
        coupon.setUsed(true);
        db.updateCoupon(coupon);
        assertEquals(1, db.getCoupons().size());
        assertTrue(db.getCoupons().get(0).isUsed());
        // clear empties the coupons and the favourites alike.
        db.clear();
        assertTrue(db.getCoupons().isEmpty());
        assertFalse(db.isFavorite("3", "image"));
    }
}
