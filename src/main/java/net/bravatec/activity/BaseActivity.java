/*
 * Base activity that sets up the custom action bar, loads UI colours from stored init data, and
 * gives subclasses a local favourites and coupons database, the shared bitmap cache and a
 * Cloudinary client. onCreate must run before any action bar helper, since those use the title,
 * icon and bar views it finds. When a user id is stored, shaking the device offers to leave.
 * MainContentActivity then clears preferences and the database and opens SelectActivity. Any other
 * activity sets a "Shake" flag and finishes, and finishIfShake in onStart closes each BaseActivity
 * beneath it in turn. Background URL and tab context pass through intent extras and saved state
 * under the same keys.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.widget.SearchView;
import com.cloudinary.Cloudinary;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.apis.Coupon;
import net.bravatec.apis.Init;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.fragments.training.ExercisePicker;
import net.bravatec.utils.AppMakerDB;
import net.bravatec.utils.Log;
import net.bravatec.utils.ShakeListener;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class BaseActivity extends FacebookLayer {

	/**
	 * Bundle keys written in onSaveInstanceState and read back by loadActivityParameters.
	 */
	protected static final String TAB_CONTEXT_KEY = "BaseActivity:TabContext";
	public static final String BACKGROUND_URL = "AppMakerBase:backgroundUrl";
	private static final String TAG = "AppMakerBase";
	/**
	 * Date pattern with a literal T between date and time, followed by a Z offset such as +0100.
	 */
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private TextView title;
    private ImageView icon;
    private LinearLayout actionBar;
    private AppMakerDB db;

    /**
     * App-wide cache taken from AppMakerApp, not owned by this activity; onPause cancels its
     * running tasks.
     */
    protected BitmapCache mBitmapCache;

    protected TabContext mTabContext;
    
    /**
     * Both stay null unless enableShake ran, which is how onResume and onPause know whether to
     * touch the sensor.
     */
    private ShakeListener mSensorListener;
    private SensorManager mSensorManager;

    protected Cloudinary mCloudinary;
    
	protected String backgroundUrl;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Pre-load check
        if(!UI.INIT){
        	// UI.INIT is static, so the colours parsed once by initUI are reused by later
        	// activities; they must be set before the lines below read UI.COLORS.
        	initUI();
        }

        getSupportActionBar().setLogo(R.drawable.ic_account);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        getSupportActionBar().getCustomView().setBackgroundColor(UI.COLORS.getNavigationBackground());
        // The custom view's root is kept as a LinearLayout so the helpers below can insert and
        // remove children by index.
        actionBar = (LinearLayout) getSupportActionBar().getCustomView();
        title = (TextView) actionBar.findViewById(R.id.actionbar_title);
        title.setTextColor(UI.COLORS.getNavigationLabel());
        icon = (ImageView) actionBar.findViewById(R.id.actionbar_icon);
        icon.setImageResource(R.drawable.ic_launcher);
        AppData.initData(this);
        title.setText(AppData.TITLE);
        
        db = new AppMakerDB(this);

		// Shake detection is only set up once a user id has been stored; an empty or absent value
		// leaves the sensor fields null.
		if(!StringUtils.isEmpty(getSharedPreferences("Preferences", MODE_PRIVATE).getString("UserId", ""))) {
			enableShake();
		}
				
		// Saved state wins over intent extras, so a recreated activity keeps what it saved rather
		// than what it was launched with.
		if(savedInstanceState != null) {
			loadActivityParameters(savedInstanceState);
		} else if(getIntent().getExtras() != null) {
			loadActivityParameters(getIntent().getExtras());
		}
		
		mBitmapCache = ((AppMakerApp)getApplication()).getBitmapCache();
		mCloudinary = new Cloudinary(this);
	}

	/**
	 * Subclasses can override this to read more keys; both values are null when the bundle lacks
	 * them.
	 */
	protected void loadActivityParameters(Bundle parametersBundle) {
		backgroundUrl = parametersBundle.getString(BACKGROUND_URL);
		mTabContext = parametersBundle.getParcelable(TAB_CONTEXT_KEY);
	}
	
	/**
	 * Only builds the listener; it is registered with the accelerometer in onResume.
	 */
	private void enableShake() {
		//Shake initialization
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorListener = new ShakeListener();
		mSensorListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			public void onShake() {
				showChooseDialog(getString(R.string.shake_title), getString(R.string.shake_message), getString(R.string.shake_positive), getString(R.string.shake_negative), new DialogActivity.OnDialogClickListener() {
					
					public void ok() {
						SharedPreferences.Editor preferencesEditor = getSharedPreferences("Preferences", MODE_PRIVATE).edit();
            // MainContentActivity does a full reset: SelectActivity is started first, then the
            // preferences and database helper are cleared before finishing. Other activities only
            // set the Shake flag, which finishIfShake checks in onStart of the activities beneath
            // them.
            if(BaseActivity.this instanceof MainContentActivity) {
              startSelectActivity();
              preferencesEditor.clear().commit();
              ((AppMakerApp) getApplication()).getDbHelper().clear();
              finish();
            } else {
              preferencesEditor.putBoolean("Shake", true).commit();
              finish();
            }
            
          }
					
					public void cancel() {
					}
				});
			}
		});
	}
		
	public void setActionbarTitle(String title) {
		this.title.setText(title);
	}
	
	/**
	 * True from a refresh click until refreshActionBarIcons runs; while set, further clicks are
	 * ignored and the progress view replaces the icon.
	 */
	private boolean refreshing = false;
	private View refreshItem;
	
	public void addRefreshItem(){
		refreshItem = getLayoutInflater().inflate(R.layout.action_bar_refresh_item);
		
		final ImageView icon = (ImageView)refreshItem.findViewById(R.id.icon);
		final View progress = refreshItem.findViewById(R.id.progress);
		 
		icon.setImageResource(R.drawable.ic_refresh);
		icon.setBackgroundColor(UI.COLORS.getNavigationBackground());
		icon.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
	    
		refreshItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
			//Ignore if refreshing
			if(!refreshing) {
				// Only MainContentActivity reloads data, but every activity switches to the
				// progress view.
				if(BaseActivity.this instanceof MainContentActivity) {
					((MainContentActivity) BaseActivity.this).refreshData();
				}
				icon.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				refreshing = true;
			}
			
			}
		});
	        
   		// Index 2 places the item after the first two children of the bar, which clearActionBar
   		// never removes.
   		addMenuItem(refreshItem, 2);
   	}
	
	/**
	 * Call when a refresh finishes to bring back the icon and allow the next click; does nothing
	 * if no refresh item was added or none is running.
	 */
	public void refreshActionBarIcons(){
		
		if(refreshItem != null){
			if(refreshing){
				final ImageView icon = (ImageView)refreshItem.findViewById(R.id.icon);
				icon.setVisibility(View.VISIBLE);
				final View progress = refreshItem.findViewById(R.id.progress);
				progress.setVisibility(View.GONE);
				refreshing = false;
			}
		}
		
	}
		
	/**
	 * Width and height come from dimension resources so each item matches the bar height.
	 */
	public void addMenuItem(View item, int position) {
		android.widget.LinearLayout.LayoutParams layoutParams =
			new android.widget.LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.actionbar_item_width), getResources().getDimensionPixelSize(R.dimen.actionbar_height));
		actionBar.addView(item, position, layoutParams);
	}
	
	public void removeMenuItem(View item) {
		actionBar.removeView(item);
	}
	
	/**
	 * Opening the search hides title and icon. Closing shows them again and pops the fragment back
	 * stack, then returns the caller's onClose result, or false when no close listener was given.
	 */
	public void addSearchItem(SearchView item, final SearchView.OnCloseListener closeListener, final View.OnClickListener clickListener) {
		item.setTextColor(UI.COLORS.getNavigationLabel());
	    item.setOnCloseListener(new SearchView.OnCloseListener() {
			
			public boolean onClose() {
				BaseActivity.this.title.setVisibility(View.VISIBLE);
				BaseActivity.this.icon.setVisibility(View.VISIBLE);
				getSupportFragmentManager().popBackStack();
				if(closeListener != null){
					return closeListener.onClose();
				}
				return false;
			}
		});
	    
	    item.setOnSearchClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				BaseActivity.this.title.setVisibility(View.GONE);
				BaseActivity.this.icon.setVisibility(View.GONE);
				if(clickListener != null){
					clickListener.onClick(v);
				}
			}
		});
	    int padding = getResources().getDimensionPixelSize(R.dimen.actionbar_item_padding);
	    item.setPadding(0, 0, padding, 0);
	    actionBar.addView(item, 2);
	}
	
	/**
	 * @deprecated
	 * @param item
	 */
	@Deprecated
	public void addSearchItem(final SearchView item, final String backgroundUrl) {
		item.setTextColor(UI.COLORS.getNavigationLabel());
	    item.setOnCloseListener(new SearchView.OnCloseListener() {
			
			public boolean onClose() {
				BaseActivity.this.title.setVisibility(View.VISIBLE);
				BaseActivity.this.icon.setVisibility(View.VISIBLE);
				getSupportFragmentManager().popBackStack();
				return false;
			}
		});
	    
	    item.setOnSearchClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				BaseActivity.this.title.setVisibility(View.GONE);
				BaseActivity.this.icon.setVisibility(View.GONE);
				
				// The picker goes on the back stack under "search", so the popBackStack in onClose
				// removes it and restores the previous content.
				ExercisePicker searchPicker = ExercisePicker.newInstance(null, backgroundUrl);
				searchPicker.setSearchView(item);
				FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.content, searchPicker, "search");
				transaction.addToBackStack("search");
				transaction.commit();
			}
		});
	    int padding = getResources().getDimensionPixelSize(R.dimen.actionbar_item_padding);
	    item.setPadding(0, 0, padding, 0);
	    actionBar.addView(item, 2);
	}
	
	
	
	public void showActionBarTitleAndIcon(){
		title.setVisibility(View.VISIBLE);
		icon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @deprecated
	 * @param item
	 */
	@Deprecated
	public void addSearchItemCommunity(SearchView item, final String backgroundUrl) {
		item.setTextColor(UI.COLORS.getNavigationLabel());
	    // Only a click listener is set; title and icon come back through
	    // showActionBarTitleAndIcon.
	    item.setOnSearchClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				BaseActivity.this.title.setVisibility(View.GONE);
				BaseActivity.this.icon.setVisibility(View.GONE);
			}
		});
	    int padding = getResources().getDimensionPixelSize(R.dimen.actionbar_item_padding);
	    item.setPadding(0, 0, padding, 0);
	    actionBar.addView(item, 2);
	}
		
	/**
	 * Walks backward from the last child down to index 2, keeping children 0 and 1; with 5
	 * children it removes indices 4, 3 and 2. Going backward keeps the remaining indices valid
	 * while views are removed.
	 */
	public void clearActionBar() {
		int count = actionBar.getChildCount();
		
		for(int i=count-1; i>1; i--) {
			actionBar.removeViewAt(i);
		}
	}
	
	/**
	 * Finishes and returns true when the static UI data is not loaded, letting a caller stop its
	 * own setup.
	 */
	protected boolean finishIfEmptyUiConst() {
		if(!UI.INIT){
			finish();
			return true;
		}
		return false;
	}

  /**
   * The flag is set by the shake dialog in a non-main activity. Clearing all preferences in
   * MainContentActivity also removes it, which ends the chain of finishing activities.
   */
  protected void finishIfShake() {
    final SharedPreferences preferences = getSharedPreferences("Preferences", MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = preferences.edit();

		boolean shakeDetected = preferences.getBoolean("Shake", false);
		if(shakeDetected) {
      if(BaseActivity.this instanceof MainContentActivity) {
        startSelectActivity();
        db.clear();
        preferencesEditor.clear().commit();
        finish();
      } else {
        finish();
      }
		}
  }


  @Override
  protected void onStart() {
    super.onStart();
    finishIfShake();
  }

  @Override
	protected void onResume() {		
		super.onResume();
		// Null when shake detection was not enabled in onCreate.
		if(mSensorManager != null) {
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		// Cancels the shared cache's running tasks whenever this activity leaves the foreground.
		mBitmapCache.cancelAllRunningTasks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void startSelectActivity() {
		Intent select = new Intent(this, SelectActivity.class);
		startActivity(select);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString(BACKGROUND_URL, backgroundUrl);
		savedInstanceState.putParcelable(TAB_CONTEXT_KEY, mTabContext);
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including a cancel, dismisses the progress dialog.
		if(resultCode != RESULT_OK) {
			hideProgressDialog();
		}
	}
		
	public void share(String title, String url) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, url);
		sendIntent.setType("text/*"); 
		startActivity(Intent.createChooser(sendIntent, "Share to..."));
	}
		
	/**
	 * Each database helper here opens the connection lazily on first use.
	 */
	public void addFavorite(String id, String type) {
		if(!db.isOpen()) db.open();
		if(db.addFavorite(id, type)) Log.d(TAG, "Added " + id);
	}
  
	public List<String> getFavoriteTitles() {
		if(!db.isOpen()) db.open();
		return db.getFavoriteTitles();
	}
  
  public boolean isFavorite(String id, String type) {
		if(!db.isOpen()) db.open();
    return db.isFavorite(id, type);
	}
	
	public void deleteFavorite(String id, String type) {
		if(!db.isOpen()) db.open();
		db.deleteFavorite(id, type);
	}
	
	//////
	// Coupons Db
	//////
	
	public List<Coupon> getCouponsFromDb() {
		if(!db.isOpen()) db.open();
		return db.getCoupons();
	}
	
	public void updateCoupon(Coupon coupon) {
		if(!db.isOpen()) db.open();
		db.updateCoupon(coupon);
	}
	
	/**
	 * Reads a public static int field by name from the given class, such as an R inner class; any
	 * failure, such as a missing or non-int field, yields 0.
	 */
	public static int getResId(String variableName, Class<?> res) {
		try {
		    Field	f = res.getField(variableName);
		    return f.getInt(null);
		} catch (Exception e) {
		    return 0;
		}
	}
	
    protected void registerGCM() {
    	Log.d(TAG, "GCM ProjectId: " + AppData.GCM_PROJECT_ID);
    	GCMRegistrar.checkDevice(this);
    	GCMRegistrar.checkManifest(this);
    	// An empty id means the device has no registration yet, so registration is started;
    	// otherwise the existing id is passed on through sendApiRequest with code 42.
    	final String regId = GCMRegistrar.getRegistrationId(this);
    	if(regId.equals("")) {
    		GCMRegistrar.register(this, AppData.GCM_PROJECT_ID);
    	} else {
    		sendApiRequest(42, regId);
    	}
	}
    
    /**
     * With no background URL the view gets the global background colour; otherwise the bitmap
     * cache loads the image into it.
     */
    protected void setBackground(View mainView) {
    	if(StringUtils.isEmpty(backgroundUrl)){
    		mainView.setBackgroundColor(UI.COLORS.getGlobalBackground());
    	} else {
    		mBitmapCache.loadBackground(backgroundUrl, mainView);
    	}
    }
    
    /**
     * The colour is always applied to the second view; the image is loaded into the first only
     * when a URL exists.
     */
    protected void setBackgroundWithBottomColor(View imageDrawable, View colorBackground) {
    	colorBackground.setBackgroundColor(UI.COLORS.getGlobalBackground());
    	if(!StringUtils.isEmpty(backgroundUrl)){
    		mBitmapCache.loadBackground(backgroundUrl, imageDrawable);
    	}
    }  
    
    /**
     * Parses the JSON stored under InitData with Gson into the static UI colours and globals, then
     * marks UI as initialised.
     */
    public void initUI() {
    	SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
    	String initData = prefs.getString("InitData","");

    	Gson gson = new Gson();
    	Init init = gson.fromJson(initData, Init.class);
    	UI.COLORS = init.getColors();
    	UI.GLOBALS = init.getGlobals();
    	UI.INIT=true;
    }
}
