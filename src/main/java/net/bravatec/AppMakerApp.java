/*
 * Application subclass holding objects that all activities share: a bitmap cache and an event bus
 * built in onCreate, a grid tab configuration set from outside, and an OAuth2 request factory
 * built on first use. ACRA crash reporting and logging are switched on only when the build is
 * debuggable; otherwise logging is turned off.
 */
package net.bravatec;

import android.content.pm.ApplicationInfo;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.otto.Bus;

import net.bravatec.apis.Tab;
import net.bravatec.security.OAuth2HttpRequestFactory;
import net.bravatec.utils.Log;
import net.bravatec.utils.cache.BitmapCache;
import net.bravatec.utils.db.DatabaseHelper;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.holoeverywhere.app.Application;

@ReportsCrashes(formKey = "", mailTo = "crash-reports@mail.example", mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
public class AppMakerApp extends Application {
	
	private BitmapCache cache;
	private Tab gridTabConfiguration;
	private Bus mBus;
	private OAuth2HttpRequestFactory mRequestFactory;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// FLAG_DEBUGGABLE is set for debug builds, so release builds skip ACRA.init.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Log.enable();
			ACRA.init(this);
		} else {
			Log.disable();
		}
		
		cache = new BitmapCache(this);
		mBus = new Bus();
		
	}
	
	public BitmapCache getBitmapCache() {
		return cache;
	}
	
	/**
	 * Each getHelper call should be matched by releaseDbHelper; OpenHelperManager counts the uses
	 * and closes the helper when they drop to zero.
	 */
	public DatabaseHelper getDbHelper() {
		return OpenHelperManager.getHelper(this, DatabaseHelper.class);
	}

    public void releaseDbHelper() {
        OpenHelperManager.releaseHelper();
    }
	
	public Tab getGridTabConfiguration() {
		return gridTabConfiguration;
	}
	
	public void setGridTabConfiguration(Tab gridTab) {
		gridTabConfiguration = gridTab;
	}

    public Bus getBus(){
        return mBus;
    }

    /**
     * Built lazily from the default shared preferences, then reused.
     */
    public OAuth2HttpRequestFactory getHttpRequestFactory() {
        if(mRequestFactory == null) {
            mRequestFactory = new OAuth2HttpRequestFactory(getDefaultSharedPreferences());
        }

        return mRequestFactory;
    }

    /**
     * Replaces the cached factory with one built from the current default shared preferences.
     */
    public void updateHttpRequestFactory() {
        mRequestFactory = new OAuth2HttpRequestFactory(getDefaultSharedPreferences());
    }
}
