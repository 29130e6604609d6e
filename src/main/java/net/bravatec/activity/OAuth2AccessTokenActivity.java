/*
 * Runs an OAuth2 sign-in inside a full-screen WebView. It loads the authorization URL from the
 * app's request factory and checks each finished page. When a page URL starts with the redirect
 * scheme, it hides the view and starts ProcessToken on a background thread. That task cuts the
 * code out of the URL, trades it for an access token through the request factory, and stores the
 * token on the logged member through the members REST service. It then closes the activity with a
 * result. The shared handled flag keeps a repeated redirect from starting a second exchange.
 * Callers build the launch intent with getIntent so the TabContext extra is present.
 */
package net.bravatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.api.client.repackaged.com.google.common.base.Preconditions;
import com.j256.ormlite.dao.Dao;

import java.net.URLDecoder;
import java.sql.SQLException;

import net.bravatec.AppMakerApp;
import net.bravatec.api1.entities.OAuth2Member;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.services.MembersDataRestService;
import net.bravatec.security.OAuth2HttpRequestFactory;

import org.holoeverywhere.preference.PreferenceManagerHelper;
import org.holoeverywhere.preference.SharedPreferences;

public class OAuth2AccessTokenActivity extends Activity {
	private static final String TAG = "OAuth2AccessTokenActivity";
	/**
	 * getIntent writes the extra under this key and onCreate reads it back, so both must use the
	 * same key.
	 */
	private static final String TAB_CONTEXT_KEY = "OAuth2AccessTokenActivity:TabContext";

	private OAuth2HttpRequestFactory requestFactory;

	private String mAuthorizationUrl;
	private String mRedirectUrl;

	private WebView webview;
	private TabContext mTabContext;
	private MembersDataRestService mMembersDataRestService;
	/**
	 * ProcessToken sets this only after the token is stored. onResume then finishes with RESULT_OK
	 * if the activity returns to the foreground after a login.
	 */
	private boolean hasLoggedIn;

	public static Intent getIntent(Context context, TabContext tabContext) {
		Intent intent = new Intent(context, OAuth2AccessTokenActivity.class);

		intent.putExtra(TAB_CONTEXT_KEY, tabContext);

		return intent;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestFactory = ((AppMakerApp) getApplication()).getHttpRequestFactory();
		mAuthorizationUrl = requestFactory.getAuthorizationUrl();
		// Finished page URLs are matched against this prefix with startsWith. Its length also sets
		// where extractCodeFromUrl starts cutting.
		mRedirectUrl = "appmaker-sdk://oauth2/authorized";

		webview = new WebView(OAuth2AccessTokenActivity.this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setVisibility(View.VISIBLE);

		setContentView(webview);
		
		// This is set before the WebView client is attached, so each new instance processes its
		// first redirect.
		handled = false;

		mTabContext = getIntent().getExtras().getParcelable(TAB_CONTEXT_KEY);
		// Preconditions.checkNotNull throws NullPointerException when the launch intent lacks the
		// TabContext extra.
		Preconditions.checkNotNull(mTabContext);
		
		try{
			Dao<OAuth2Member, Integer> dao = ((AppMakerApp) getApplication()).getDbHelper().getOAuth2MemberDao();
			mMembersDataRestService = new MembersDataRestService(OAuth2AccessTokenActivity.this, getDefaultSharedPreferences(), dao);
		}catch (SQLException e) {
			e.printStackTrace();
			// finish only schedules the end of the activity, so onCreate continues with the lines
			// below.
			finish();
		}

		webview.setWebViewClient(new WebViewClient() {
			// Holds the last processed URL. It starts empty, so the first finished page is always
			// checked, and a repeat callback for the same URL, compared ignoring case, is skipped.
			private String oldUrl = "";
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "onPageStarted : " + url + " handled = " + handled);
			}
			
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished : " + url + " handled = " + handled);

				// Reads and updates oldUrl and handled while holding the activity's lock.
				synchronized (OAuth2AccessTokenActivity.this) {
					if (!url.equalsIgnoreCase(oldUrl)) {
						oldUrl = url;

						if (url.startsWith(mRedirectUrl)) {
							// at this point, the authorization code has been
							// sent and we have to retrieve the token
							webview.setVisibility(View.INVISIBLE);
							
							// Only the first redirect starts an exchange. Because handled stays
							// true afterwards, later redirects just keep the view hidden.
							if(!handled){
								(new ProcessToken(url)).execute(new Uri[0]);
							}
							handled = true;
						} else {
							// Any page that is not the redirect shows the WebView again, for
							// example a login form after an earlier redirect.
							webview.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		// use the webview to get the authorization code
		webview.loadUrl(mAuthorizationUrl);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume called with " + hasLoggedIn);
        // This covers a login that completed while the activity was in the background.
        if(hasLoggedIn) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
	
	/**
	 * Both the WebView callback on the main thread and ProcessToken on its background thread write
	 * this flag.
	 */
	boolean handled = false;

	private class ProcessToken extends AsyncTask<Uri, Void, Void> {
		String url;
		
		public ProcessToken(String url) {
			this.url = url;
		}
		
		/**
		 * doInBackground writes this and onPostExecute reads it, and AsyncTask runs the second
		 * after the first.
		 */
		boolean shouldFinish = false;

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Void doInBackground(Uri... params) {
			// The WebView callback only starts this task for redirect URLs, so the else branch
			// just logs.
			if (url.startsWith(mRedirectUrl)) {
				Log.i(TAG, "Redirect URL found" + url);
				handled = true;
				try {
					// "code=" is checked before "error=". A URL with neither leaves shouldFinish
					// false, so the activity stays open.
					if (url.indexOf("code=") != -1) {						
						String authorizationCode = extractCodeFromUrl(url);
						Log.i(TAG, "Found code");

						// The network exchange runs off the main thread. Any exception it throws
						// is caught below.
						String newAccessToken = requestFactory.retrieveAndStoreAccessToken(authorizationCode);
						mMembersDataRestService.updateLoggedMemberToken(mTabContext.getLoginContext(), mTabContext.getLoginContextId(), newAccessToken);
						shouldFinish = true;
						hasLoggedIn = true;
					} else if (url.indexOf("error=") != -1) {
						shouldFinish = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// a failed exchange closes the screen too, without a login
					shouldFinish = true;
				}
			} else {
				Log.i(TAG, "Not doing anything for url " + url);
			}
			return null;
		}

		/**
		 * For the redirect URL followed by "?code=ab%2Fc", cutting starts at 32 + 6 = 38 and the
		 * result decodes to "ab/c". The code must be the first and only parameter.
		 */
		private String extractCodeFromUrl(String url) throws Exception {
			// Skips the redirect URL, one separator character and "code="
			return URLDecoder.decode(url.substring(mRedirectUrl.length() + 6, url.length()), "UTF-8");
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only a granted code finishes with RESULT_OK; an "error=" redirect or a failed exchange
			// finishes with RESULT_CANCELED.
			if(shouldFinish) {
				setResult(hasLoggedIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
				finish();
			}
		}
	}
	
	
	/**
	 * onCreate passes these preferences to the members REST service.
	 */
	public SharedPreferences getDefaultSharedPreferences(){
		return PreferenceManagerHelper.getDefaultSharedPreferences(OAuth2AccessTokenActivity.this);
	}
}
