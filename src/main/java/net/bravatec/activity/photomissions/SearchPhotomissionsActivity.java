/*
 * Searches photo-mission photos as the user types and shows the results in a multi-column grid.
 * onCreate builds the grid around one shared photo list, then adds a search view and expands it
 * automatically. Each change to the query text starts a PhotosSearchRequest, which refills that
 * list and notifies the grid adapter. Tapping a photo opens the photo browser with a copy of the
 * current results and the tapped index.
 */
package net.bravatec.activity.photomissions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.widget.SearchView;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.bravatec.R;
import net.bravatec.activity.base.RestBaseActivity;
import net.bravatec.api1.adapters.PhotomissionPhotosAdapter;
import net.bravatec.api1.dataContainers.PhotomissionPhotosData;
import net.bravatec.api1.entities.PhotomissionPhoto;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.services.PhotomissionDataRestService;

import org.holoeverywhere.widget.Toast;

public class SearchPhotomissionsActivity extends RestBaseActivity {
	
	private MultiColumnListView mMulticolumnListView;
	private PhotomissionPhotosAdapter mAdapter;
	
	//dataFromServer
    private PhotomissionDataRestService mPhotomissionRestService;
	private ArrayList<PhotomissionPhoto> mPhotomissionPhotos;
	
	public static Intent getIntent(Context rootContext, TabContext tabContext, String backgroundUrl) {
        Intent intent = new Intent(rootContext, SearchPhotomissionsActivity.class);
        intent.putExtra("AppMakerBase:backgroundUrl", backgroundUrl);
        intent.putExtra("BaseActivity:TabContext", tabContext);
        return intent;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photomission_photos_search);
		
		mMulticolumnListView = (MultiColumnListView) findViewById(R.id.list);
		mPhotomissionPhotos = new ArrayList<PhotomissionPhoto>();
		mPhotomissionRestService = new PhotomissionDataRestService(getDefaultSharedPreferences(), mTabContext.getTabUniqueId());
		
		setBackgroundWithBottomColor(mMulticolumnListView, findViewById(R.id.main_layout));
		
		
		Display display = getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        // Half the display width is the image size limit the adapter receives; a 1080-pixel-wide
        // display gives 540.
        int maxImageWidth = width / 2;
		
		// The adapter holds mPhotomissionPhotos itself, so search results are applied by refilling
		// that list rather than replacing it.
		mAdapter = new PhotomissionPhotosAdapter(mPhotomissionPhotos, getLayoutInflater(), mBitmapCache, mCloudinary, maxImageWidth);
		mMulticolumnListView.setAdapter(mAdapter);
		mMulticolumnListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
					long id) {
				// The copy fixes the result set passed to the browser, so a later search that
				// clears the shared list does not change it.
				ArrayList<PhotomissionPhoto> photos = new ArrayList<PhotomissionPhoto>(mPhotomissionPhotos);
				// The list has no header, so the click position is the photo index.
				Intent photoIntent = PhotomissionPhotoBrowserActivity.getIntent(SearchPhotomissionsActivity.this, mTabContext, backgroundUrl, "", photos, position);
				startActivity(photoIntent);
				
			}
			
		});
		
		addSearchMenuItem();
		
	}
	
	private void addSearchMenuItem() {
		//-----------------------------------------------------------------------------------------------------------------------------------------
    	//add search button
    	SearchView searchView = new SearchView(this);
    	// The search view must be added to the action bar before it is expanded.
    	addSearchItem(searchView, null, null);
    	//-----------------------------------------------------------------------------------------------------------------------------------------
    	//auto open search action
    	autoOpenSearchAction(searchView);
    	
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Holds the last text that started a request; since it starts empty, an empty query
            // never triggers a search.
            public String oldText="";
			@Override
            public boolean onQueryTextSubmit(String text) {
				// Submitting only hides the keyboard; searching already happens on each text
				// change, and returning false leaves the search view's own submit handling in
				// place.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null)
                    imm.hideSoftInputFromWindow(mMulticolumnListView.getWindowToken(), 0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Text equal to the last one is ignored. For example, typing "a" starts a search,
                // and a repeated change that is still "a" starts nothing.
                if(!oldText.equals(text)){
                	oldText=text;
                	// Runs before each new request is started, so it happens for every distinct
                	// text.
                	cancelRequest();
                	PhotosSearchRequest query = new PhotosSearchRequest(text);
                	executeAsync(query);
                    return true;
                }
                return false;
            }
        });
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Returning false lets the search view carry out its own close handling after the
				// title and icon are shown again.
				showActionBarTitleAndIcon();
				return false;
			}
		});
	}
	
	/**
	 * Expands the search view as soon as the screen opens by invoking its "onSearchClicked" method
	 * through reflection; setAccessible allows it to be called even though it is not public.
	 */
	private void autoOpenSearchAction(final SearchView searchView){
    	// Posting delays the call until the view has been added to the action bar.
    	searchView.post(new Runnable() {
			@Override
			public void run() {
				try{
					Class<?> clazz = searchView.getClass();
					Method method = clazz.getDeclaredMethod("onSearchClicked");
					method.setAccessible(true);
					method.invoke(searchView);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		});
    }
	
	/**
	 * Each request keeps its own query text, so a result always matches the text that started it.
	 */
	class PhotosSearchRequest implements AsyncQuery<PhotomissionPhotosData>{
    	
		private String mSearchQuery;
		
    	public PhotosSearchRequest(String searchQuery){
    		mSearchQuery = searchQuery;
    	}
    	
        @Override
        public PhotomissionPhotosData execute() throws Exception {
            // The query text is the only argument that varies; every other argument is fixed.
            return mPhotomissionRestService.getPhotos(0, 0, "", "", "", mSearchQuery);
        }

        @Override
        public void onSuccess(PhotomissionPhotosData result) {
        	// Each result replaces the previous results entirely, and an empty result leaves the
        	// grid empty.
        	mPhotomissionPhotos.clear();
        	mPhotomissionPhotos.addAll(result.getPhotomissionsPhotos());
        	mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Exception e) {
            Toast.makeText(SearchPhotomissionsActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

}
