/*
 * Base for the app's fragments. On creation it makes sure the shared UI settings are set up,
 * restores the background URL and tab context, and takes the application's bitmap cache and
 * database helper. Subclasses then call setBackground and initTopBanner to style their views from
 * those values and the global UI settings.
 */
package net.bravatec.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cloudinary.Cloudinary;

import java.io.File;

import net.bravatec.AppMakerApp;
import net.bravatec.activity.BaseActivity;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.constants.UI;
import net.bravatec.utils.cache.BitmapCache;
import net.bravatec.utils.db.DatabaseHelper;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected static final String TAB_CONTEXT_KEY = "BaseActivity:TabContext";
    protected String mBackgroundUrl;
    protected ImageView mTopBanner;

    protected View mEmptyView;
    protected TabContext mTabContext;
    protected BitmapCache mBitmapCache;
    protected Cloudinary mCloudinary;
    protected View mRootView;

    protected DatabaseHelper mDatabaseHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting BaseActivity sets up the UI settings on first use, so the host must be a
        // BaseActivity.
        if (!UI.INIT) {
            ((BaseActivity) getActivity()).initUI();
        }

        // Saved state wins over arguments, as it holds what onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            loadFragmentParameters(savedInstanceState);
        } else {
            loadFragmentParameters(getArguments());
        }

        mBitmapCache = ((AppMakerApp) getActivity().getApplication()).getBitmapCache();
        mDatabaseHelper = ((AppMakerApp) getActivity().getApplication()).getDbHelper();
        mCloudinary = new Cloudinary(getActivity());
    }

    /**
     * The background URL always comes from the fragment arguments, whatever bundle is passed, so
     * arguments must be set. Only the tab context is taken from the given bundle.
     */
    protected void loadFragmentParameters(Bundle parametersBundle) {
        mBackgroundUrl = getArguments().getString("AppMakerBase:backgroundUrl");
        mTabContext = parametersBundle.getParcelable(TAB_CONTEXT_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("AppMakerBase:backgroundUrl", mBackgroundUrl);
        outState.putParcelable(TAB_CONTEXT_KEY, mTabContext);
    }

    /**
     * A null or empty background URL falls back to the global background colour; otherwise the
     * image loads through the bitmap cache.
     */
    protected void setBackground(View view) {
        if(StringUtils.isEmpty(mBackgroundUrl)) {
            view.setBackgroundColor(UI.COLORS.getGlobalBackground());
        } else {
            mBitmapCache.loadBackground(mBackgroundUrl, view);
        }
    }

    /**
     * Subclasses must assign mTopBanner first. When enabled, the banner shows topbanner.png from
     * the app's external Graphics directory and opens the configured link on tap; otherwise it is
     * hidden.
     */
    protected void initTopBanner() {
        if (UI.GLOBALS.isTopBanerEnabled()) {
            final File topBannerFile = new File(getActivity().getExternalFilesDir("Graphics"), "topbanner.png");
            mTopBanner.setImageURI(Uri.fromFile(topBannerFile));
            mTopBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(UI.GLOBALS.getTopBannerHref()));
                    startActivity(intent);
                }
            });
        } else {
            mTopBanner.setVisibility(View.GONE);
        }
    }
}
