/*
 * Shows a set of photomission photos in a multi-column staggered list and opens a photo browser at
 * the tapped one. newInstance stores the photo list, maximum image width, background URL and tab
 * context as arguments. loadFragmentParameters restores the photos and width, and
 * onSaveInstanceState writes them back under the same keys. onCreateView builds the adapter over
 * that list. An owner that changes the photos can call getObserver and notify the returned
 * observer, which passes the change on to the adapter.
 */
package net.bravatec.fragments.photomissions;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;

import net.bravatec.R;
import net.bravatec.activity.photomissions.PhotomissionPhotoBrowserActivity;
import net.bravatec.api1.adapters.PhotomissionPhotosAdapter;
import net.bravatec.api1.entities.PhotomissionPhoto;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.constants.UI;
import net.bravatec.fragments.BaseFragment;

import org.holoeverywhere.LayoutInflater;

public class PhotomissionImageListFragment extends BaseFragment {


    private static final String PHOTOS_KEY = "PhotomissionImageListFragment:Photos";
    private static final String MAX_IMAGE_WIDTH_KEY = "PhotomissionImageListFragment:MaxImageWidth";

    private MultiColumnListView mMulticolumnListView;
    private PhotomissionPhotosAdapter mAdapter;
    private int mMaxImageWidth;
    private ArrayList<PhotomissionPhoto> mPhotomissionPhotos;

    public static PhotomissionImageListFragment newInstance(final ArrayList<PhotomissionPhoto> photos, final String backgroundUrl, final int maxImageWidth, final TabContext tabContext) {
        final PhotomissionImageListFragment fragment = new PhotomissionImageListFragment();

        final Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        args.putInt(MAX_IMAGE_WIDTH_KEY, maxImageWidth);
        args.putParcelableArrayList(PHOTOS_KEY, photos);
        args.putParcelable("BaseActivity:TabContext", tabContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadFragmentParameters(Bundle parametersBundle) {
        // Reads this fragment's own values before delegating the shared keys to the base class.
        mMaxImageWidth = parametersBundle.getInt(MAX_IMAGE_WIDTH_KEY);
        mPhotomissionPhotos = parametersBundle.getParcelableArrayList(PHOTOS_KEY);
        super.loadFragmentParameters(parametersBundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(MAX_IMAGE_WIDTH_KEY, mMaxImageWidth);
        outState.putParcelableArrayList(PHOTOS_KEY, mPhotomissionPhotos);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_photomissions_photos_list);
        mMulticolumnListView = (MultiColumnListView) mRootView.findViewById(R.id.list);
        mMulticolumnListView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
        mMulticolumnListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
        // The adapter is built over the fragment's own list reference, and the width caps how
        // large each cell's image is requested.
        mAdapter = new PhotomissionPhotosAdapter(mPhotomissionPhotos, getLayoutInflater(), mBitmapCache, mCloudinary, mMaxImageWidth);
        mMulticolumnListView.setAdapter(mAdapter);

        mMulticolumnListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, final View view, int position, long id) {
                // Sends the whole list plus the tapped position, so the browser opens on that
                // photo and can page through the rest.
                Intent intent = PhotomissionPhotoBrowserActivity.getIntent(getActivity(), mTabContext, mBackgroundUrl, "", mPhotomissionPhotos, position);
                startActivity(intent);
            }
        });
        return mRootView;
    }

    /**
     * The observer exists from construction, so an owner can register it before the view is
     * created.
     */
    public DataSetObserver getObserver() {
        return mDataSetObserver;
    }

    private DataSetObserver mDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            // A change may arrive before onCreateView has built the adapter, in which case there
            // is nothing to refresh yet.
            if(mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            super.onChanged();
        }
    };
}
