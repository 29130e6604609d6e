/*
 * Shows one album's photos in a grid. The album title, id and column count come from the launch
 * intent, or from saved state when there is no intent. onCreate requests the photos with code 7,
 * and the reply refills the list the adapter is bound to. Tapping a cell opens PhotoZoomActivity
 * at that photo with the same list.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.adapters.PhotosAdapter;
import net.bravatec.apis.Photo;
import net.bravatec.apis.Photos;
import net.bravatec.constants.AppData;

public class PhotosActivity extends BaseActivity {

    /**
     * This column count is used when the intent has no layout extra.
     */
    public static final int DEFAULT_GRID_COLUMNS_COUNT = 4;
    public static final String INTENT_ALBUM_TITLE = "Photos:ALBUM_TITLE";
	public static final String INTENT_ALBUM_ID = "Photos:ALBUM_ID";
	public static final String INTENT_PHOTOS_LAYOUT = "Photos:Layout";

	private String albumTitle;
	private String albumId;

	private PhotosAdapter adapter;
	private GridView gridView;

	/**
	 * Replies arrive here after setHandler in onCreate. Case 7 matches the sendApiRequest code
	 * used there.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7: { // photos of the album
				Photos photosModel = (Photos) msg.obj;
				// The list is refilled in place because the adapter holds this same object. An
				// empty album leaves the list empty, and the grid then shows R.id.empty.
				photos.clear();
				photos.addAll(Arrays.asList(photosModel.getPhotos()));
				adapter.notifyDataSetChanged();
                break;
			}
            case 59: // notification message
				net.bravatec.apis.Message message = (net.bravatec.apis.Message) msg.obj;
				showAlert(AppData.TITLE, message);
				break;
			}
		}
	};
	private int mPhotosGridLayout = DEFAULT_GRID_COLUMNS_COUNT;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);

		finishIfEmptyUiConst();

		setBackground(findViewById(R.id.main_layout));

		// Intent values win over saved state, which is read only when getIntent returns null.
		if (getIntent() != null) {
			albumTitle = getIntent().getStringExtra(INTENT_ALBUM_TITLE);
			albumId = getIntent().getStringExtra(INTENT_ALBUM_ID);
			mPhotosGridLayout = getIntent().getIntExtra(INTENT_PHOTOS_LAYOUT, DEFAULT_GRID_COLUMNS_COUNT);
		} else if (savedInstanceState != null) {
            albumTitle = savedInstanceState.getString(INTENT_ALBUM_TITLE);
            albumId = savedInstanceState.getString(INTENT_ALBUM_ID);
			// Bundle.getInt returns 0 when the key is missing.
			mPhotosGridLayout = savedInstanceState.getInt(INTENT_PHOTOS_LAYOUT);
		}

		setActionbarTitle(albumTitle);

        gridView = (GridView) findViewById(R.id.gridview);
		gridView.setNumColumns(mPhotosGridLayout);
		gridView.setEmptyView(findViewById(R.id.empty));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The zoom view gets the same list the grid shows, so the position points to the tapped
                // photo.
                Intent intent = PhotoZoomActivity.getIntent(PhotosActivity.this,
                        backgroundUrl,  albumTitle, photos, position);                
				startActivity(intent);
			}
		});

        adapter = new PhotosAdapter(getLayoutInflater(),
				((AppMakerApp)getApplication()).getBitmapCache(),
                photos);
		gridView.setAdapter(adapter);

		setHandler(handler);
		// The reply to this request is handled by case 7 of the handler.
		sendApiRequest(7, albumId);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The same three values are stored under the intent keys, and onCreate's saved-state
        // branch reads them back.
        savedInstanceState.putString(INTENT_ALBUM_TITLE, albumTitle);
		savedInstanceState.putString(INTENT_ALBUM_ID, albumId);
		savedInstanceState.putInt(INTENT_PHOTOS_LAYOUT, mPhotosGridLayout);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * This list is created when the activity is constructed, so it exists before onCreate hands it
	 * to the adapter and to the handler.
	 */
	private ArrayList<Photo> photos = new ArrayList<Photo>();

}
