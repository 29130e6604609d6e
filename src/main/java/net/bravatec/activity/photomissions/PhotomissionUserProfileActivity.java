/*
 * Shows one photo-mission member's profile: a header with the member's name, three photo counts
 * and avatar, above a three-page pager listing all of the member's photos, those in missions, and
 * those won. onCreate builds the views and the pager, then starts the member query. Its success
 * fills the header and starts the photo query, which sorts the results into three shared lists and
 * notifies the pager adapter. Each page registered an observer with that adapter when it was
 * built, so one notification refreshes every page. The three lists are created once in onCreate
 * and afterwards only cleared and refilled, so the pages keep seeing the same instances.
 */
package net.bravatec.activity.photomissions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

import net.bravatec.R;
import net.bravatec.activity.base.RestBaseActivity;
import net.bravatec.api1.dataContainers.PhotomissionMemberData;
import net.bravatec.api1.dataContainers.PhotomissionPhotosData;
import net.bravatec.api1.entities.PhotomissionMember;
import net.bravatec.api1.entities.PhotomissionPhoto;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.services.PhotomissionDataRestService;
import net.bravatec.constants.UI;
import net.bravatec.fragments.photomissions.PhotomissionImageListFragment;
import net.bravatec.services.UrlGenerator;
import net.bravatec.utils.BackgroundUtils;

import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class PhotomissionUserProfileActivity extends RestBaseActivity {
	
	private ViewPager mViewPager;
	private PhotosPagerAdapter mPhotosPagerAdapter;
	private TitlePageIndicator mPageIndicator;
	
	/**
	 * Half the display width in pixels, passed to every page as its image size limit; for example,
	 * a 720-pixel-wide display gives 360.
	 */
	private int mMaxImageWidth;
	
	//dataFromServer
	private PhotomissionDataRestService mPhotomissionRestService;
	/**
	 * All photos returned for the member; the two lists below are subsets filtered from it in the
	 * photos query.
	 */
	private ArrayList<PhotomissionPhoto> mPhotomissionMemberPhotos;
	private ArrayList<PhotomissionPhoto> mPhotomissionMemberWonPhotos;
	private ArrayList<PhotomissionPhoto> mPhotomissionMemberMissionsPhotos;
	
	
	private PhotomissionMember mPhotomissionMemberInfo;
	private int mMemberId;
	
	private ImageView mMemberImage;
	private TextView mMemberNameView;
	private TextView mAllPhotosView;
	private TextView mMissionPhotosView;
	private TextView mWonPhotosView;

	private ProgressBar mMemberImageProgress;
	private View mTitleBox;
	
	/**
	 * Builds the launch intent; the member id is stored under MEMBER_ID_KEY, the same key
	 * loadActivityParameters and onSaveInstanceState use.
	 */
	public static Intent getIntent(Context rootContext, String backgroundUrl, TabContext tabContext, int memberId) {
	    Intent intent = new Intent(rootContext, PhotomissionUserProfileActivity.class);
	    intent.putExtra("AppMakerBase:backgroundUrl", backgroundUrl);
	    intent.putExtra(MEMBER_ID_KEY, memberId);
	    intent.putExtra("BaseActivity:TabContext", tabContext);
	    return intent;
	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photomission_member_info);
        setActionbarTitle(getString(R.string.tab_account_member_profile));
        
        setBackground(findViewById(R.id.main_layout));
        
        // Needs mTabContext, so it must come after super.onCreate, which is where the activity
        // parameters are read.
        mPhotomissionRestService = new PhotomissionDataRestService(getDefaultSharedPreferences(), String.valueOf(mTabContext.getTabUniqueId()));
        
        mPhotomissionMemberPhotos = new ArrayList<PhotomissionPhoto>();
        mPhotomissionMemberMissionsPhotos = new ArrayList<PhotomissionPhoto>();
        mPhotomissionMemberWonPhotos = new ArrayList<PhotomissionPhoto>();
        
        
        mViewPager = (ViewPager) findViewById(R.id.shows_pager);
		// Pages that the fragment manager restored after a recreation hold copies of the old lists
		// and no observer, so they are dropped and getItem builds them again on the lists above.
		if (getSupportFragmentManager().getFragments() != null) {
			FragmentTransaction restoredPages = getSupportFragmentManager().beginTransaction();
			for (Fragment page : getSupportFragmentManager().getFragments()) {
				if (page instanceof PhotomissionImageListFragment) {
					restoredPages.remove(page);
				}
			}
			restoredPages.commit();
			// commit only schedules the removal; running it now ensures the old pages are gone
			// before setAdapter, because FragmentPagerAdapter reuses any fragment it finds under a
			// page's tag and then never calls getItem, so no observer would be registered.
			getSupportFragmentManager().executePendingTransactions();
		}
		mPhotosPagerAdapter = new PhotosPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPhotosPagerAdapter);

		mPageIndicator = (TitlePageIndicator)findViewById(R.id.shows_indicator);
		mPageIndicator.setBackgroundColor(UI.COLORS.getCellCategoryBackground());
		mPageIndicator.setFooterColor(UI.COLORS.getCellCategoryLabel());
		mPageIndicator.setTextColor(UI.COLORS.getCellText());
		mPageIndicator.setSelectedColor(UI.COLORS.getCellCategoryLabel());
		mPageIndicator.setViewPager(mViewPager);
		
		Display display = getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        mMaxImageWidth = width / 2;
		
		setUpTitleBox();
		
		// Only the member query starts here; the photo query is chained from its onSuccess.
		executeAsync(mPhotomissionMemberInfoQuery);
    }
    
    @Override
    protected void loadActivityParameters(Bundle parametersBundle) {
    	// The id is read before the base class handles the rest of the bundle, so it is already
    	// set when onCreate builds the rest-service queries.
    	mMemberId = parametersBundle.getInt(MEMBER_ID_KEY);
    	super.loadActivityParameters(parametersBundle);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle out) {
    	// Writes the id under the key loadActivityParameters reads, so a recreated activity asks
    	// for the same member.
    	out.putInt(MEMBER_ID_KEY, mMemberId);
    	super.onSaveInstanceState(out);
    }
    
    private void setUpTitleBox() {
    	
    	mMemberImage = (ImageView) findViewById(R.id.image);
		mMemberImageProgress = (ProgressBar) findViewById(R.id.progress);
		
		View avatarBox = findViewById(R.id.image_box);
		avatarBox.setBackgroundDrawable(BackgroundUtils.getTableAvatarBackground(getResources()));
		mTitleBox = findViewById(R.id.title_box);
		mTitleBox.setBackgroundDrawable(BackgroundUtils.getTableBackground(getResources()));
		
		mMemberNameView = (TextView) findViewById(R.id.member_name);
		mMemberNameView.setTextColor(UI.COLORS.getTableTitle());
		mAllPhotosView = (TextView) findViewById(R.id.all_photos);
		mAllPhotosView.setTextColor(UI.COLORS.getTableSubtitle());
		mMissionPhotosView = (TextView) findViewById(R.id.mission_photos);
		mMissionPhotosView.setTextColor(UI.COLORS.getTableSubtitle());
		mWonPhotosView = (TextView) findViewById(R.id.won_photos);
		mWonPhotosView.setTextColor(UI.COLORS.getTableSubtitle());
		
	}
    
    /**
     * Loads the member's header data; on success it also starts the photo query, so the photos
     * load only after the member request has succeeded.
     */
    private AsyncQuery<PhotomissionMemberData> mPhotomissionMemberInfoQuery = new AsyncQuery<PhotomissionMemberData>() {

		@Override
		public PhotomissionMemberData execute() throws Exception {
			return mPhotomissionRestService.getMember(mMemberId);
		}

		@Override
		public void onSuccess(PhotomissionMemberData result) {
			// The photo request is started before the header is filled in, so it runs in the
			// background while the views are updated.
			executeAsync(mPhotomissionMemberPhotosQuery);
			mPhotomissionMemberInfo = result.getMember();
			mMemberNameView.setText(mPhotomissionMemberInfo.getMemberName());
			mAllPhotosView.setText(getString(R.string.tab_photomission_all_photos) + ": " + mPhotomissionMemberInfo.getCountPhotosTotal());
			mMissionPhotosView.setText(getString(R.string.tab_photomission_mission_photos) + ": " + mPhotomissionMemberInfo.getCountPhotosInMissions());
			mWonPhotosView.setText(getString(R.string.tab_photomission_won_photos) + ": " + mPhotomissionMemberInfo.getCountPhotosWon());
			final int cornerRadius = getResources().getDimensionPixelSize(R.dimen.image_view_corner_radius);
			// The avatar is requested as a square as wide as the image view, with corners rounded
			// by the dimension resource.
			int profileImageWidth = mMemberImage.getWidth();
			mBitmapCache.loadImage(UrlGenerator.getImageUrl(mCloudinary, mPhotomissionMemberInfo.getProfileImage(), profileImageWidth, profileImageWidth, cornerRadius),
	    			mMemberImage, mMemberImageProgress);
		}

		@Override
		public void onError(Exception e) {
			Toast.makeText(PhotomissionUserProfileActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
		}
    	
    };
    
	
	/**
	 * Fetches the member's photos and splits them into the three page lists.
	 */
	private AsyncQuery<PhotomissionPhotosData> mPhotomissionMemberPhotosQuery = new AsyncQuery<PhotomissionPhotosData>() {
		@Override
		public PhotomissionPhotosData execute() throws Exception {
			return mPhotomissionRestService.getPhotos(0, mMemberId, "", "", "", "");
		}

		@Override
		public void onSuccess(PhotomissionPhotosData result) {
			// Lists are cleared and refilled in place rather than replaced, because the page
			// fragments were built around these same instances.
			mPhotomissionMemberPhotos.clear();
			mPhotomissionMemberPhotos.addAll(result.getPhotomissionsPhotos());
			mPhotomissionMemberWonPhotos.clear();
			mPhotomissionMemberMissionsPhotos.clear();
			// A photo counts as a mission photo when its mission id is positive, and as won when
			// it is also marked won, so won photos are a subset of mission photos. For example,
			// photos with (mission 0), (mission 5, won 0) and (mission 5, won 1) give 3 photos on
			// the first page, 2 on the second and 1 on the third.
			for (PhotomissionPhoto photo : mPhotomissionMemberPhotos) {
				if (photo.getMissionId() > 0) {
					mPhotomissionMemberMissionsPhotos.add(photo);
					if (photo.getWon() > 0) {
						mPhotomissionMemberWonPhotos.add(photo);
					}
				}
			}
			// Reaches each page through the observer it registered in getItem.
			mPhotosPagerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError(Exception e) {
			Toast.makeText(PhotomissionUserProfileActivity.this, getString(R.string.error_internet_connection),
					Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Builds the three photo pages in a fixed order (all, missions, won); getPageTitle uses the
	 * same order for the indicator's labels.
	 */
	private class PhotosPagerAdapter extends FragmentPagerAdapter {
		
		public PhotosPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists for the position yet,
			// so each page registers its observer once per adapter.
			Fragment showFragment;
			switch (position) {
				case 0:
					PhotomissionImageListFragment allPhotosFragment = PhotomissionImageListFragment.newInstance(mPhotomissionMemberPhotos, backgroundUrl, mMaxImageWidth, mTabContext);
	        		registerDataSetObserver(allPhotosFragment.getObserver());
					showFragment = allPhotosFragment;
				break;
				case 1:
					PhotomissionImageListFragment missionPhotosFragment = PhotomissionImageListFragment.newInstance(mPhotomissionMemberMissionsPhotos, backgroundUrl, mMaxImageWidth, mTabContext);
	        		registerDataSetObserver(missionPhotosFragment.getObserver());
					showFragment = missionPhotosFragment;
				break;
				// With a count of three, this branch handles only position 2, the won photos.
				default:
					PhotomissionImageListFragment wonPhotosFragment = PhotomissionImageListFragment.newInstance(mPhotomissionMemberWonPhotos, backgroundUrl, mMaxImageWidth, mTabContext);
	        		registerDataSetObserver(wonPhotosFragment.getObserver());
					showFragment = wonPhotosFragment;
				break;
			}
			return showFragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			switch (position) {
				case 0:
					title = getString(R.string.tab_photomission_all_photos);
				break;
				case 1:
					title = getString(R.string.tab_photomission_mission_photos);
				break;
				default:
					title = getString(R.string.tab_photomission_won_photos);
				break;
			}
			return title;
		}
		
	}
    
	private static final String MEMBER_ID_KEY = "PhotomissionUserProfileActivity:MemberId";
	
}
