/*
 * Shows a swipeable gallery of parcelable photos passed in through intent extras.
 * loadActivityParameters reads the photo list, start position and title. onCreate then builds a
 * pager whose GalleryAdapter asks the subclass for one ImageBaseFragment per photo. The pager may
 * scroll only when the fragment at mPosition allows it. The list, position and title are written
 * in onSaveInstanceState and read back in onRestoreInstanceState, while subclasses provide the
 * layout, the fragments and the social bar.
 */
package net.bravatec.activity.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.fragments.base.ImageBaseFragment;
import net.bravatec.utils.CustomViewPager;

public abstract class PhotoBrowserBaseActivity<T extends Parcelable> extends RestBaseActivity {

	protected final static String INTENT_PHOTOS = "PhotoBrowserBaseActivity:Photos";
	protected final static String INTENT_POSITION = "PhotoBrowserBaseActivity:Position";
	protected final static String INTENT_TITLE = "PhotoBrowserBaseActivity:Title";

	protected ArrayList<T> mPhotos;
	protected int mPosition;
	protected String mTitle;
	protected CustomViewPager mPager;
	protected GalleryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		finishIfEmptyUiConst();

		initContentView();

		setBackground(findViewById(R.id.main_layout));

		setActionbarTitle(mTitle);

		mPager = (CustomViewPager) findViewById(R.id.photo_pager);
		setBackground(mPager);
		mAdapter = new GalleryAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		// Opens on the photo at mPosition, which is 0 when the intent carries no position extra.
		mPager.setCurrentItem(mPosition);

		mPager.setScrollListener(new CustomViewPager.CanScrollListener() {

			@Override
			public boolean canScroll() {
				// Until a fragment is attached under that tag, the lookup returns null and
				// scrolling is refused.
				ImageBaseFragment fragment = mAdapter.getCurrentFragment(mPosition);
				return fragment != null ? fragment.canScroll() : false;
			}
		});

		initSocialBar();

	}


	@Override
	protected void loadActivityParameters(Bundle parametersBundle) {
		// Values come from the intent rather than parametersBundle, so a recreated activity reads
		// the extras it was first launched with.
		mPhotos = getIntent().getParcelableArrayListExtra(INTENT_PHOTOS);
		mPosition = getIntent().getIntExtra(INTENT_POSITION, 0);

		mTitle = getIntent().getStringExtra(INTENT_TITLE);

		super.loadActivityParameters(parametersBundle);
	}


	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelableArrayList(INTENT_PHOTOS, mPhotos);
		savedInstanceState.putInt(INTENT_POSITION, mPosition);
		savedInstanceState.putString(INTENT_TITLE, mTitle);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mPosition = savedInstanceState.getInt(INTENT_POSITION);
		// Saved photos are copied in only when the current list is empty, so a list already filled
		// from the intent is kept, and a missing saved list adds nothing.
		if (mPhotos.isEmpty()) {
			List<Parcelable> savedList = savedInstanceState.getParcelableArrayList(INTENT_PHOTOS);
			for (int i = 0; savedList != null && i < savedList.size(); i++) {
				mPhotos.add((T) savedList.get(i));
			}
		}
		mPager.setCurrentItem(mPosition);
	}


	protected class GalleryAdapter extends FragmentPagerAdapter {

		public GalleryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getGalleryFragment(position);
		}

		@Override
		public int getCount() {
			// One page per photo, so an empty list gives a pager with no pages.
			return mPhotos.size();
		}

		public ImageBaseFragment getCurrentFragment(int position) {
			// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id plus the
			// position, so position 2 is looked up as that prefix, the pager id, ":2".
			return (ImageBaseFragment) getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.photo_pager + ":" + position);
		}
	}

	protected abstract void initContentView();

	protected abstract ImageBaseFragment getGalleryFragment(int position);

	protected abstract void initSocialBar();
}
