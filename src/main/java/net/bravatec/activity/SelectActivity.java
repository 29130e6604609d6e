/*
 * Links the app to a user account from a scanned QR code and then hands off to SplashScreen. On
 * create, a UserId already saved in the "Preferences" store skips scanning: the saved id and any
 * saved API address are applied and the splash screen opens at once. Otherwise the scan button
 * starts a QR scan, and its text, which may carry an API host after "@", is sent as a user hash
 * with sendApiRequest. IncomingHandler receives the reply, saves UserId, and either downloads the
 * user's icon or opens the splash screen.
 */
package net.bravatec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.apis.User;
import net.bravatec.constants.AppData;
import net.bravatec.services.UrlGenerator;
import net.bravatec.utils.Downloader;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.Toast;

public class SelectActivity extends BaseActivity {
	private final String TAG = "AppMaker:Select";
	private final String HASH_API_PATTERN = "(.*)\\@((.*)\\.(.*)\\.(.*))";
	private final String HASH_DELIMITER = "@";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionbarTitle(AppData.TITLE);
		setContentView(R.layout.activity_select);

		// Scan button listener
		findViewById(R.id.select_btn_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up across the scan and the server request; it is hidden on a
				// cancelled scan, in the handler's error case, or when the icon step ends.
				showProgressDialog(R.string.progress_loading);

				Intent intent = new Intent("com.google.zxing.client.android.SCANCODE");
				// Restricting the intent to this app's package means only a scanner inside this
				// app can answer it.
				intent.setPackage(getPackageName());
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				startActivityForResult(intent, 0);
			}
		});

		setHandler(new IncomingHandler(this));

		SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		String userId = prefs.getString("UserId", "");
		String api = prefs.getString("Api", "");

		// A saved id means the account was linked before, so this screen closes without showing
		// the scanner; the API address is applied before the splash screen starts so its requests
		// go to the saved host.
		if (!StringUtils.isEmpty(userId)) { // klic je ze SharedPreferences
			AppData.USER_ID = prefs.getString("UserId", "");

			if (!StringUtils.isEmpty(api)) {
				AppData.updateApiUrl(api);
				((AppMakerApp) getApplication()).updateHttpRequestFactory();
			}
			
			startSplashscreen();
			finish();
		}
	}

	@Override
	public void initUI() {
	}

	private void startSplashscreen() {
		Intent intent = new Intent(this, SplashScreen.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// Handle successful scan
				String hashTag = intent.getStringExtra("SCAN_RESULT");
				String userHash = hashTag;
				SharedPreferences.Editor editor = getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
				
				if(hashTag.matches(HASH_API_PATTERN)) {
					// api endpoint. Example 'CODE@api.host.example'
					String[] hashParts = hashTag.split(HASH_DELIMITER);
					Log.d(TAG, "API endpoint hash pattern");
					if(hashParts.length > 0) {
						userHash = hashParts[0];
						String api = UrlGenerator.getApiEndpointHostUrl(hashParts[1]);
						editor.putString("Api", api).commit();
						AppData.updateApiUrl(api);
						((AppMakerApp) getApplication()).updateHttpRequestFactory();
					} else {
						Log.d(TAG, "Wrong API endpoint hash pattern");
					}

				} else {
					Log.d(TAG, "Hash is standard hash");
				}
				
				// The code given here is the one IncomingHandler handles on success, so the reply
				// arrives there as a User in msg.obj.
				sendApiRequest(49, userHash);
			}
			else if (resultCode == RESULT_CANCELED) {
				hideProgressDialog();
			}
		}
	}

	/**
	 * Saves the icon as Graphics/icon.png; the splash screen opens only if the download succeeds,
	 * otherwise a toast is shown and this screen stays open. Without external storage the icon is
	 * skipped.
	 */
	private void downloadIcon(String url) {
		Downloader iconDownloader = new Downloader() {
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					startSplashscreen();
					finish();
				} else {
					Toast.makeText(SelectActivity.this, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
				}
				hideProgressDialog();
			}
		};

		File dir = getExternalFilesDir("Graphics");
		if (dir == null) {
			// nowhere to keep the icon: the app goes on as for a user with no icon
			hideProgressDialog();
			startSplashscreen();
			finish();
			return;
		}
		dir.mkdirs();
		File icon = new File(dir, "icon.png");
		iconDownloader.execute(url, icon.getAbsolutePath());
	}

	private static class IncomingHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep a closed activity in memory; messages
		 * that arrive after it is gone are dropped.
		 */
		WeakReference<SelectActivity> activity;

		public IncomingHandler(SelectActivity activity) {
			this.activity = new WeakReference<SelectActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final SelectActivity activity = this.activity.get();
			if (activity != null) {
				switch (msg.what) {
					case 49:
						SharedPreferences.Editor editor = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
						final User user = (User) msg.obj;
						// Saving UserId is what lets onCreate skip the scanner on later launches.
						editor.putString("UserId", user.getUserId()).commit();
						AppData.USER_ID = user.getUserId();

						// Creates directory for Graphics if necessary
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File dir = activity.getExternalFilesDir("Graphics");
							dir.mkdirs();
						}

						if (!StringUtils.isEmpty(user.getIcon())) {
							activity.downloadIcon(user.getIcon());
						}
						else { // spusteni pri neexistujici ikone
							activity.hideProgressDialog();
							activity.startSplashscreen();
							activity.finish();
						}
						break;
					case 6:
						// an unknown code or no connection: the error is shown and this screen stays
						Toast.makeText(activity, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
						activity.hideProgressDialog();
						break;
				}
			}
		}
	}
}
