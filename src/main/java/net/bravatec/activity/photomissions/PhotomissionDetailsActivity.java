/*
 * Shows one photomission: a header with its title, description, prize, remaining days, action
 * label and header image, above a multi-column grid of its photos. The mission arrives as a
 * Parcelable extra, is read back in loadActivityParameters, and is saved again in
 * onSaveInstanceState. onCreate fills the header and then runs PhotosRequest. The two sort buttons
 * clear the shared mPhotomissionPhotos list and re-query it through the most-recent or top-rated
 * subclasses, whose onSuccess replaces the list. Tapping a photo opens the photo browser at that
 * index. While days remain, tapping the mission box opens the upload screen.
 */
package net.bravatec.activity.photomissions;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.google.api.client.util.Preconditions;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.Date;

import net.bravatec.R;
import net.bravatec.activity.UploadPhotoActivity;
import net.bravatec.activity.base.RestBaseActivity;
import net.bravatec.api1.adapters.PhotomissionPhotosAdapter;
import net.bravatec.api1.dataContainers.PhotomissionPhotosData;
import net.bravatec.api1.entities.Photomission;
import net.bravatec.api1.entities.PhotomissionPhoto;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.services.PhotomissionDataRestService;
import net.bravatec.constants.UI;
import net.bravatec.utils.BackgroundUtils;

import org.holoeverywhere.widget.Toast;

public class PhotomissionDetailsActivity extends RestBaseActivity {

    private static final String PHOTOMISSION_KEY = "PhotomissionDetailsActivity:Photomission";

    private TextView mPhotomissionPrize;
    private TextView mPhotomissionTitle;
    private TextView mPhotomissionDuration;
    private TextView mPhotomissionActionType;
    private TextView mPhotomissionDescription;

    private View mPhotomissionWrapper;
    private View mPhotomissionValuesWrapper;

    private MultiColumnListView mMulticolumnListView;
    private PhotomissionPhotosAdapter mAdapter;

    /**
     * Owned here and handed both to the adapter and to the photo browser Intent; each request's
     * onSuccess replaces its contents.
     */
    private ArrayList<PhotomissionPhoto> mPhotomissionPhotos;
    private PhotomissionDataRestService mPhotomissionRestService;

    private View mHeaderView;

    private View mPhotomissionPhotoBox;
    private ImageView mPhotomissionMainPhoto;
    private View mPhotomissionMainPhotoProgress;
    private TextView mPhotosCount;

    private Photomission mPhotomission;

    private View mTopRatedButton;
    private View mMostRecentButton;

    public static Intent getIntent(Context context, TabContext tabContext, String backgroundUrl, String title, Photomission photomission) {
        // Fails here at the caller rather than later, when the activity reads the mission back.
        Preconditions.checkNotNull(photomission);
        Intent intent = new Intent(context, PhotomissionDetailsActivity.class);
        intent.putExtra("AppMakerBase:backgroundUrl", backgroundUrl);
        intent.putExtra(PHOTOMISSION_KEY, photomission);
        intent.putExtra("BaseActivity:TabContext", tabContext);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photomission_details);

        // loadActivityParameters has already set mPhotomission and checked it non-null, so it can
        // be dereferenced right after super.onCreate.
        setActionbarTitle(mPhotomission.getTitle());

        mPhotomissionRestService = new PhotomissionDataRestService(getDefaultSharedPreferences(), mTabContext.getTabUniqueId());
        mPhotomissionPhotos = new ArrayList<PhotomissionPhoto>();
        mMulticolumnListView = (MultiColumnListView) findViewById(R.id.list);

        mHeaderView = getLayoutInflater().inflate(R.layout.activity_photomission_details_header);

        mPhotomissionPhotoBox = mHeaderView.findViewById(R.id.image_box);
        mPhotomissionMainPhoto = (ImageView) mHeaderView.findViewById(R.id.photomission_image);
        mPhotomissionMainPhotoProgress = mHeaderView.findViewById(R.id.photomission_image_progress);


        // The header becomes the grid's first item and scrolls with it, which is why the item
        // click listener below shifts positions by one.
        mMulticolumnListView.addHeaderView(mHeaderView);

        // One content padding value, reused for the title's sides and later for the values
        // wrapper.
        final int padding = getResources().getDimensionPixelSize(R.dimen.widget_contentbox_padding);

        mPhotomissionTitle = (TextView) mHeaderView.findViewById(R.id.photomission_title);
        mPhotomissionTitle.setTextColor(UI.COLORS.getTableTitle());
        mPhotomissionTitle.setPadding(padding, 0, padding, 0);

        mPhotomissionDescription = (TextView) mHeaderView.findViewById(R.id.photomission_description);
        mPhotomissionDescription.setTextColor(UI.COLORS.getTableText());

        mPhotomissionActionType = (TextView) mHeaderView.findViewById(R.id.photomission_action_type);
        mPhotomissionActionType.setTextColor(UI.COLORS.getTableActionLabel());
        mPhotomissionPrize = (TextView) mHeaderView.findViewById(R.id.photomission_prize);
        mPhotomissionPrize.setTextColor(UI.COLORS.getTableActionLabel());
        mPhotomissionDuration = (TextView) mHeaderView.findViewById(R.id.photomission_duration);
        mPhotomissionDuration.setTextColor(UI.COLORS.getTableActionLabel());

        mPhotomissionWrapper = mHeaderView.findViewById(R.id.photomission_wrapper);
        mPhotomissionWrapper.setBackground(BackgroundUtils.getTableActionBackgroundRoundedCorners(getResources()));

        mPhotomissionValuesWrapper = mHeaderView.findViewById(R.id.photomission_values_wrapper);
        mPhotomissionValuesWrapper.setBackground(BackgroundUtils.getTableActionDarkerBackgroundRightRoundedCorners(getResources()));
        int actionTypePadding = getResources().getDimensionPixelSize(R.dimen.photomission_status_button_padding);
        // This padding and both backgrounds are replaced after the days check further down.
        mPhotomissionValuesWrapper.setPadding(actionTypePadding, actionTypePadding, actionTypePadding,actionTypePadding);

        mPhotosCount = (TextView) mHeaderView.findViewById(R.id.photomission_photos_count);
        mPhotosCount.setTextColor(UI.COLORS.getTableSubtitle());
        // For example, a photo count of 12 shows "12 " followed by the localized photos label.
        mPhotosCount.setText(mPhotomission.getPhotoCount() + " " + getString(R.string.tab_photomission_photos));

        mPhotomissionTitle.setText(mPhotomission.getTitle());
        mPhotomissionDescription.setText(mPhotomission.getDescription());
        // A null or empty description is hidden entirely rather than left as a blank line.
        mPhotomissionDescription.setVisibility(Strings.isNullOrEmpty(mPhotomission.getDescription()) ? View.GONE : View.VISIBLE);

        mTopRatedButton = mHeaderView.findViewById(R.id.photomission_top_rated_button);
        mMostRecentButton = mHeaderView.findViewById(R.id.photomission_most_recent_button);
        ((TextView)mTopRatedButton.findViewById(R.id.photomission_top_rated_button_text)).setTextColor(UI.COLORS.getTableActionLabel());
        ((TextView)mMostRecentButton.findViewById(R.id.photomission_most_recent_button_text)).setTextColor(UI.COLORS.getTableActionLabel());

        // Initial state: top-rated gets the normal button drawable and most-recent gets the
        // inactive one.
        updateBackgroundDrawableWithRetainedPadding(mTopRatedButton, BackgroundUtils.getButtonBackground(getResources()));
        updateBackgroundDrawableWithRetainedPadding(mMostRecentButton, BackgroundUtils.getButtonInactiveBackground(getResources()));

        mTopRatedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the photos right away; the grid shows them again when the new request
                // succeeds.
                getTopRated();
                // The tapped button switches to the inactive drawable and the other button to the
                // normal one.
                updateBackgroundDrawableWithRetainedPadding(mTopRatedButton, BackgroundUtils.getButtonInactiveBackground(getResources()));
                updateBackgroundDrawableWithRetainedPadding(mMostRecentButton, BackgroundUtils.getButtonBackground(getResources()));
            }
        });

        mMostRecentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMostRecent();
                updateBackgroundDrawableWithRetainedPadding(mMostRecentButton, BackgroundUtils.getButtonInactiveBackground(getResources()));
                updateBackgroundDrawableWithRetainedPadding(mTopRatedButton, BackgroundUtils.getButtonBackground(getResources()));
            }
        });

        // One Date feeds both getDays and getActionName, so the day count and the label are worked
        // out for the same instant.
        Date currentDate = new Date();
        int diffDays = mPhotomission.getDays(currentDate);

        mPhotomissionDuration.setText(diffDays + " " + getString(R.string.global_days));
        mPhotomissionActionType.setText(mPhotomission.getActionName(this, currentDate));

        // With zero days, the box uses neutral table colours and a darker action label and gets no
        // click listener, so the upload screen cannot be opened from it. Otherwise, the action
        // colours apply and the box opens the upload screen.
        if (diffDays == 0) {
            mPhotomissionWrapper.setBackground(BackgroundUtils.getTableBackgroundRoundedCorners(getResources()));
            mPhotomissionValuesWrapper.setBackground(BackgroundUtils.getTableDarkerBackgroundRightRoundedCorners(getResources()));
            mPhotomissionActionType.setTextColor(BackgroundUtils.makeDarker(UI.COLORS.getTableActionBackground()));
        } else {
            mPhotomissionWrapper.setBackground(BackgroundUtils.getTableActionBackgroundRoundedCorners(getResources()));
            mPhotomissionValuesWrapper.setBackground(BackgroundUtils.getTableActionDarkerBackgroundRightRoundedCorners(getResources()));
            mPhotomissionActionType.setTextColor(UI.COLORS.getTableActionLabel());
            mPhotomissionWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadPhoto(mPhotomission.getPhotomissionId());
                }
            });
        }
        // Replaces the earlier padding. With padding of 8 px this gives 16 on the left and 8 on
        // the other sides.
        mPhotomissionValuesWrapper.setPadding(padding * 2, padding, padding, padding);

        mPhotomissionPrize.setText(mPhotomission.getPrize());

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Half the display width, for example 1080 px gives 540. It is passed to the adapter as
        // the maximum image width.
        int maxImageWidth = width / 2;

        mAdapter = new PhotomissionPhotosAdapter(mPhotomissionPhotos, getLayoutInflater(), mBitmapCache, mCloudinary, maxImageWidth);

        mMulticolumnListView.setAdapter(mAdapter);

        mMulticolumnListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // position includes the header view, which opens no photo
                if (position > 0) {
                    // position - 1 turns a grid position into a list index: the first photo sits
                    // at position 1 and index 0. The whole list goes along so the browser can page
                    // through every photo.
                    Intent intent = PhotomissionPhotoBrowserActivity.getIntent(PhotomissionDetailsActivity.this, mTabContext, backgroundUrl, mPhotomission.getTitle(), mPhotomissionPhotos, position - 1);
                    startActivity(intent);
                }
            }
        });


        // Without a header image URL, the whole image box is hidden. Otherwise the image loads
        // into the ImageView, with the progress view passed along.
        if (Strings.isNullOrEmpty(mPhotomission.getHeaderImageUrl())) {
            mPhotomissionPhotoBox.setVisibility(View.GONE);
        } else {
            mBitmapCache.loadImage(mPhotomission.getHeaderImageUrl(), mPhotomissionMainPhoto, mPhotomissionMainPhotoProgress);
        }
        setBackgroundWithBottomColor(mMulticolumnListView, findViewById(R.id.main_layout));
        // The first load uses PhotosRequest with an empty sort value, so neither button's order is
        // requested yet.
        executeAsync(new PhotosRequest());
    }

    @Override
    protected void loadActivityParameters(Bundle parametersBundle) {
        // getParcelable returns null when the key is absent. checkNotNull then throws
        // NullPointerException before onCreate can dereference the mission.
        mPhotomission = parametersBundle.getParcelable(PHOTOMISSION_KEY);
        Preconditions.checkNotNull(mPhotomission);
        super.loadActivityParameters(parametersBundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored under the same key that loadActivityParameters reads.
        savedInstanceState.putParcelable(PHOTOMISSION_KEY, mPhotomission);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // mAdapter is null until onCreate assigns it. This only redraws the current list and makes
        // no request, so new photos appear only after another load.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onStart();
    }

    private void uploadPhoto(int photomissionId) {
        Intent intent = UploadPhotoActivity.getIntent(this, backgroundUrl, mTabContext, photomissionId);
        startActivity(intent);
    }

    private void getMostRecent() {
        // The grid is emptied before the request starts. It stays empty if the request fails,
        // because onError only shows a toast.
        mPhotomissionPhotos.clear();
        mAdapter.notifyDataSetChanged();
        executeAsync(new MostRecentPhotosRequest());
    }
    
    private void getTopRated() {
        mPhotomissionPhotos.clear();
        mAdapter.notifyDataSetChanged();
        executeAsync(new TopRatedPhotosRequest());
    }

    class PhotosRequest implements AsyncQuery<PhotomissionPhotosData> {

        @Override
        public PhotomissionPhotosData execute() throws Exception {
            // No member filter (0) and empty order, sort, tag and search arguments. The subclasses
            // differ only in the sort value: "created,desc" or "rating,desc".
            return mPhotomissionRestService.getPhotos(mPhotomission.getPhotomissionId(), 0, "", "", "", "");
        }

        @Override
        public void onSuccess(PhotomissionPhotosData result) {
            // Clearing first keeps the results of overlapping requests from mixing; whichever
            // request succeeds last decides what the grid shows.
            mPhotomissionPhotos.clear();
            mPhotomissionPhotos.addAll(result.getPhotomissionsPhotos());
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Exception ex) {
            // On failure the list keeps whatever it held before, which is empty after a sort
            // button press.
            Toast.makeText(PhotomissionDetailsActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only the sort argument differs from PhotosRequest; results and errors are handled the same
     * way.
     */
    class MostRecentPhotosRequest extends PhotosRequest {
        @Override
        public PhotomissionPhotosData execute() throws Exception {
            return mPhotomissionRestService.getPhotos(mPhotomission.getPhotomissionId(), 0, "", "created,desc", "", "");
        }
    }
    class TopRatedPhotosRequest extends PhotosRequest {
        @Override
        public PhotomissionPhotosData execute() throws Exception {
            return mPhotomissionRestService.getPhotos(mPhotomission.getPhotomissionId(), 0, "", "rating,desc", "", "");
        }
    }

    /**
     * Setting a background drawable can reset a view's padding to the drawable's own padding. The
     * four values are therefore read first and restored afterwards.
     */
    public static void updateBackgroundDrawableWithRetainedPadding(View view, Drawable drawable) {
        int bottom = view.getPaddingBottom();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int left = view.getPaddingLeft();
        view.setBackgroundDrawable(drawable);
        view.setPadding(left,top,right,bottom);
    }

}
