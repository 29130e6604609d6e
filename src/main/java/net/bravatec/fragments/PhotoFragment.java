/*
 * Lists photo albums from request ALBUMS in title-and-text rows. A tapped album starts
 * PhotosActivity with its title and id, the column count from the arguments and the background
 * URL.
 */
package net.bravatec.fragments;

import android.content.Intent;

import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.PhotosActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;

/**
 * The photo tab: the list of albums (request ALBUMS); an album opens its photo grid with the
 * tab's number of columns.
 */
public class PhotoFragment extends TabListFragment {

    private static final String LAYOUT = "PhotoFragment:Layout";

    public static PhotoFragment newInstance(String url, int layout) {
        PhotoFragment fragment = withArguments(new PhotoFragment(), url);
        // The layout value is kept in the arguments, so it is still there when the fragment is
        // rebuilt.
        fragment.getArguments().putInt(LAYOUT, layout);
        return fragment;
    }

    @Override
    protected int getRequestId() {
        return ApiClient.ALBUMS;
    }

    @Override
    protected ListAdapter createAdapter() {
        return new ListAdapter(ListAdapter.AdapterType.TITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, items);
    }

    @Override
    protected void openItem(DataProvider album) {
        Intent intent = new Intent(getActivity(), PhotosActivity.class);
        intent.putExtra(PhotosActivity.INTENT_ALBUM_TITLE, album.getTitle());
        intent.putExtra(PhotosActivity.INTENT_ALBUM_ID, album.getId());
        // Read from the arguments at tap time; it is 0 if newInstance did not set it.
        intent.putExtra(PhotosActivity.INTENT_PHOTOS_LAYOUT, getArguments().getInt(LAYOUT));
        // The background URL is passed on, so the photo screen uses the same background.
        intent.putExtra(BaseActivity.BACKGROUND_URL, mBackgroundUrl);
        startActivity(intent);
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.IMAGE;
    }
}
