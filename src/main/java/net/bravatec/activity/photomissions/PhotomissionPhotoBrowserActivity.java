/*
 * Shows photo-mission photos in a swipeable pager and adds a social bar with a comment badge, an
 * average-rating badge, sharing, a five-star rating overlay, and a report action in the action
 * bar. The page-change listener keeps mPosition, the title and the badges in step with the visible
 * page. The comment, rating and report actions each start a screen for a result, and
 * onActivityResult resumes the matching action by its request code. Rating and reporting first
 * check member login through a MembersDataRestService kept in mMembersDataService, which
 * onUserIsNotLogged reuses to log the member out and reopen login. Network posts go through
 * executePostAsync, whose success and error callbacks restore the progress views they hid.
 */
package net.bravatec.activity.photomissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.base.PhotoBrowserBaseActivity;
import net.bravatec.activity.base.RestBaseActivity;
import net.bravatec.activity.members.MemberLoginActivity;
import net.bravatec.api1.ApiResponse;
import net.bravatec.api1.entities.OAuth2Member;
import net.bravatec.api1.entities.PhotomissionPhoto;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.exceptions.RestServiceException;
import net.bravatec.api1.responses.RateResponse;
import net.bravatec.api1.services.MembersDataRestService;
import net.bravatec.api1.services.PhotomissionDataRestService;
import net.bravatec.constants.UI;
import net.bravatec.dialogs.ShareDialogFragment;
import net.bravatec.fragments.base.ImageBaseFragment;
import net.bravatec.fragments.photomissions.PhotomissionImageFragment;
import net.bravatec.utils.BackgroundUtils;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;

/**
 * The type argument makes mPhotos and each page fragment's photo a PhotomissionPhoto.
 */
public class PhotomissionPhotoBrowserActivity extends PhotoBrowserBaseActivity<PhotomissionPhoto> {
    private PhotomissionDataRestService mPhotomissionRestService;
    private View mSocialBar;
    private TextView mSocialCommentBadge;
    private ImageView mSocialShareIcon;
    /**
     * onActivityResult tells the three request codes apart only by value, so this code and the two
     * login codes must stay distinct.
     */
    private static final int COMMENT_REQUEST_CODE = 1231;
    private View mSocialCommentProgress;
    private ImageView mSocialCommentIcon;

    private View    mSocialStar;
    private ImageView mSocialStarIcon;
    private TextView mSocialStarBadge;
    private ProgressBar mSocialStarProgress;
    private MembersDataRestService mMembersDataService;


    /**
     * The login code chosen decides what happens after a successful login: the star overlay
     * reopens, or the report flow restarts.
     */
    protected static final int LOGIN_RATES_REQUEST_CODE = 321;
    protected static final int LOGIN_REPORT_REQUEST_CODE = 3221;

    private View mRatingView;
    /**
     * mRatingView is the full-screen overlay, and this container holds the five stars inside it.
     */
    private View mRatingsContainerView;
    /**
     * The list order sets the rating value: index 0 sends 1 and index 4 sends 5.
     */
    private ArrayList<ImageView> mRateStarsViews;
    /**
     * This view's visibility also serves as the "report in progress" flag that onUserIsNotLogged
     * reads.
     */
    private View mSendReportProgress;

    /**
     * Builds the launch intent. The photos travel as a parcelable array list, and position picks
     * the page shown first.
     */
    public static Intent getIntent(Context context, TabContext tabContext, String backgroundUrl, String title, ArrayList<PhotomissionPhoto> photos, int position) {
        Intent intent = new Intent(context, PhotomissionPhotoBrowserActivity.class);
        intent.putExtra("PhotoBrowserBaseActivity:Title", title);
        intent.putExtra("PhotoBrowserBaseActivity:Position", position);
        intent.putParcelableArrayListExtra("PhotoBrowserBaseActivity:Photos", photos);
        intent.putExtra("AppMakerBase:backgroundUrl", backgroundUrl);
        intent.putExtra("BaseActivity:TabContext", tabContext);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mTabContext, so it must come after super.onCreate, and it scopes the rest calls to
        // this tab's unique id.
        mPhotomissionRestService = new PhotomissionDataRestService(getDefaultSharedPreferences(), mTabContext.getTabUniqueId());

        // Every handler that acts on "the current photo" reads mPosition, so it has to follow the
        // visible page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                updateSocialBar(mPhotos.get(position));
                updateActionBarTitle(mPosition, mPhotos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A negative position is raised to 0 so that mPhotos.get below does not throw; an empty
        // photo list would still throw there.
        if (mPosition < 0) {
            mPosition = 0;
        }
        // This must run before updateSocialBar, because updateSocialBar writes to
        // mSocialStarBadge, which initRatings looks up.
        initRatings();
        updateActionBarTitle(mPosition, mPhotos.size());
        setBackgroundWithBottomColor(findViewById(R.id.photo_pager), findViewById(R.id.main_layout));
        updateSocialBar(mPhotos.get(mPosition));
        // This creates mSendReportProgress; onUserIsNotLogged and showReportOptions read it, and
        // it is null until this call.
        addReportMenuItem();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_photomission_photo_zoom);
    }


    @Override
    protected void initSocialBar() {
        mSocialBar = findViewById(R.id.social_bar);
        mSocialCommentIcon = (ImageView) findViewById(R.id.social_comment_icon);
        mSocialCommentBadge = (TextView) findViewById(R.id.social_comment_badge);
        mSocialCommentProgress = findViewById(R.id.social_comment_progress);
        mSocialShareIcon = (ImageView) findViewById(R.id.social_share);

        mSocialBar.setBackgroundColor(UI.COLORS.getNavigationBackground());
        mSocialCommentIcon.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        mSocialShareIcon.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);

        mSocialShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share title is mTitle, the page counter text such as "3 of 10", not a
                // caption of the photo.
                PhotomissionImageFragment currentImageFragment = (PhotomissionImageFragment) mAdapter.getCurrentFragment(mPosition);
                PhotomissionPhoto currentPhoto = currentImageFragment.getPhoto();
                if (currentPhoto != null) {
                    String title = mTitle;
                    String description =currentPhoto.getDescription();
                    String shareUrl = currentPhoto.getImageUrl();

                    ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(title, null, title, shareUrl, description);
                    shareDialogFragment.show(getFragmentManager(), "share_dialog");
                }
            }
        });
        findViewById(R.id.social_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotomissionPhoto currentPhoto = getCurrentPhoto();
                if (currentPhoto != null) {
                    openCommentsActivity(currentPhoto);
                }
            }
        });
    }

    private void updateSocialBar(PhotomissionPhoto currentPhoto) {
        // The rating is formatted with one decimal in the default locale, so 3.666 becomes "3.7",
        // or "3,7" where the comma is the decimal sign.
        mSocialCommentBadge.setText(String.valueOf(currentPhoto.getCommentCount()));
        mSocialStarBadge.setText(String.format("%.1f", currentPhoto.getRating()));
        // Both badges are made visible again, which undoes the star badge being hidden by
        // changeRateState(true).
        mSocialStarBadge.setVisibility(View.VISIBLE);
        mSocialCommentBadge.setVisibility(View.VISIBLE);
    }

    private void openCommentsActivity(PhotomissionPhoto currentPhoto) {
        Intent intent = PhotomissionCommentsActivity.getIntent(this, mTabContext, currentPhoto.getDescription(), backgroundUrl, currentPhoto.getPhotoId());
        // The comments screen returns the updated comment count through COMMENT_REQUEST_CODE.
        startActivityForResult(intent, COMMENT_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check on data is needed before getIntExtra; if the extra is missing, the photo
        // keeps its current count.
        if (requestCode == COMMENT_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            PhotomissionPhoto photo = getCurrentPhoto();
            if (photo != null) {
                int commentsCount = data.getIntExtra("PhotomissionCommentsActivity:CommentCount", photo.getCommentCount());
                photo.setCommentCount(commentsCount);
                updateSocialBar(photo);
            }
        }
        // After a successful login the action the member asked for runs again; both methods
        // re-check login first.
        if (requestCode == LOGIN_RATES_REQUEST_CODE && resultCode == RESULT_OK) {
            showRates();
        }
        if (requestCode == LOGIN_REPORT_REQUEST_CODE && resultCode == RESULT_OK) {
            sendReport();
        }

        // super is always called, so request codes the base class handles still reach it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected ImageBaseFragment getGalleryFragment(int position) {
        // Each page gets a fragment for its own photo; the photo the other handlers use is read
        // back from that fragment.
        return PhotomissionImageFragment.newInstance(mPhotos.get(position), backgroundUrl, mTabContext, ImageView.ScaleType.FIT_CENTER, true);
    }

    protected void updateActionBarTitle(int position, int total) {
        // position + 1 is added as ints before the string joins start, so position 2 with total 10
        // gives "3 <of text> 10".
        mTitle = position + 1 + " " + getString(R.string.global_gallery_of) + " " + total;
        setActionbarTitle(mTitle);
    }


    /**
     * Sets up the star badge in the social bar and the rating overlay with its five tappable
     * stars.
     */
    private void initRatings() {
        mSocialStar = findViewById(R.id.social_star);
        mSocialStarIcon = (ImageView) findViewById(R.id.social_star_icon);
        mSocialStarIcon.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        mSocialStarBadge = (TextView) findViewById(R.id.social_star_badge);
        mSocialStarProgress = (ProgressBar) findViewById(R.id.social_star_progress);

        int ratesContainerPadding = getResources().getDimensionPixelSize(R.dimen.photomission_rates_container_padding);
        int ratePadding = getResources().getDimensionPixelSize(R.dimen.photomission_rates_rate_padding);
        mRatingView = findViewById(R.id.photomission_rating);
        mRatingView.setBackgroundColor(BackgroundUtils.getTransparentColor(Color.BLACK, 76));

        mRatingsContainerView = findViewById(R.id.photomission_rates_container);
        mRatingsContainerView.setBackground(BackgroundUtils.getColorRoundedCornersBackground(getResources(), UI.COLORS.getNavigationActionBackground(), UI.COLORS.getNavigationActionBackground()));
        mRatingsContainerView.setPadding(ratesContainerPadding, ratesContainerPadding, ratesContainerPadding, ratesContainerPadding);
        // The five star views are added in layout order so that indexOf in the listeners gives
        // each star's 0-based rank.
        mRateStarsViews = new ArrayList<ImageView>();
        mRateStarsViews.add((ImageView) findViewById(R.id.photomission_rate_0));
        mRateStarsViews.add((ImageView) findViewById(R.id.photomission_rate_1));
        mRateStarsViews.add((ImageView) findViewById(R.id.photomission_rate_2));
        mRateStarsViews.add((ImageView) findViewById(R.id.photomission_rate_3));
        mRateStarsViews.add((ImageView) findViewById(R.id.photomission_rate_4));

        for (ImageView rate : mRateStarsViews) {
            rate.setColorFilter(UI.COLORS.getNavigationLabel(), PorterDuff.Mode.MULTIPLY);
            rate.setPadding(ratePadding, ratePadding, ratePadding, ratePadding);
            rate.setOnClickListener(rateClickListener);
            // The touch listener returns false, so the tap still reaches rateClickListener after
            // the stars are filled.
            rate.setOnTouchListener(rateTouchListener);
        }

        mSocialStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRates();
            }
        });

        // Tapping the dimmed overlay closes it without sending a rating.
        mRatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRates();
            }
        });
    }

    /**
     * Builds a fresh members service from the app's member DAO on each call and keeps it for
     * onUserIsNotLogged. If the member is not logged in, login opens with the rates code instead
     * of the overlay. A database or rest exception is only printed, and the overlay stays hidden.
     */
    private void showRates() {
        try {
            Dao<OAuth2Member, Integer> memberDao = ((AppMakerApp) getApplication()).getDbHelper().getOAuth2MemberDao();
            mMembersDataService = new MembersDataRestService(this, getDefaultSharedPreferences(), memberDao);
            if (!mMembersDataService.isMemberLoggedIn(mTabContext.getLoginContext(), mTabContext.getLoginContextId())) {
                Intent intent = MemberLoginActivity.getIntent(this, mTabContext);
                startActivityForResult(intent, LOGIN_RATES_REQUEST_CODE);
            } else {
                mRatingView.setVisibility(View.VISIBLE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (RestServiceException e) {
            e.printStackTrace();
        }
    }

    private void hideRates() {
        mRatingView.setVisibility(View.GONE);
    }


    /**
     * Swaps the star icon and badge for a spinner while a rating is being sent, and swaps them
     * back afterwards.
     */
    private void changeRateState(boolean inProgress) {
        mSocialStarIcon.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        mSocialStarBadge.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        mSocialStarProgress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    // The rate sent is the 1-based position of the tapped star
    private View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // indexOf returns -1 for a view that is not one of the stars; tapping the third star
            // gives 2 and sends a rating of 3.
            int rate = mRateStarsViews.indexOf(v);
            if (rate != -1) {
                changeRateState(true);
                sendRate(rate + 1);
            }
            // The overlay closes at once, whether or not a rating was sent.
            hideRates();
        }
    };

    private void sendRate(int rate) {
        final int rateValue = rate;
        // The photo and its id are captured before the post, so the result updates the photo that
        // was rated even if the user swipes away meanwhile.
        final PhotomissionPhoto currentPhoto = getCurrentPhoto();
        final int photoId = currentPhoto.getPhotoId();

        AsyncPostData<RateResponse> sendRateTask = new AsyncPostData<RateResponse>() {
            @Override
            public void onSuccess(RateResponse response) {
                // The stored average changes only when the server reports a new rate; the badge is
                // refreshed either way.
                if (response.isNewRate()) {
                    currentPhoto.setRating(response.getAverage());
                }
                changeRateState(false);
                updateSocialBar(currentPhoto);
            }

            @Override
            public void onError(Exception e) {
                // On failure the rating stays as it was and only the spinner is swapped back.
                changeRateState(false);
                Toast.makeText(PhotomissionPhotoBrowserActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
            }

            @Override
            public RateResponse execute() throws Exception {
                return mPhotomissionRestService.createRating(photoId, rateValue);
            }
        };
        executePostAsync(sendRateTask);
    }

    /**
     * Reads the photo from the fragment the adapter holds for mPosition, not from mPhotos.
     */
    private PhotomissionPhoto getCurrentPhoto() {
        PhotomissionImageFragment currentImageFragment = (PhotomissionImageFragment) mAdapter.getCurrentFragment(mPosition);
        return currentImageFragment.getPhoto();
    }

    // Fills the stars up to the touched one while pressed and clears them on release
    private View.OnTouchListener rateTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int rate = mRateStarsViews.indexOf(v);
                if (rate != -1) {
                    // Fills every star from the first up to the touched one, so touching index 2
                    // fills stars 0, 1 and 2.
                    for (int i = 0; i <= rate; i++) {
                        ImageView rateView = mRateStarsViews.get(i);
                        rateView.setBackground(getResources().getDrawable(R.drawable.ic_full_start));
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // On release every star goes back to empty, whichever star was touched.
                for (ImageView rateView : mRateStarsViews) {
                    rateView.setBackground(getResources().getDrawable(R.drawable.ic_empty_star));
                }
            }
            return false;
        }
    };

    /**
     * Acts only after showRates or sendReport has created mMembersDataService. It logs the member
     * out and opens the login with the report code while a report is in progress, else with the
     * rates code, so a successful login reopens the report options or the star picker.
     */
    @Override
    protected void onUserIsNotLogged() {
        if (mMembersDataService != null) {
            try {
                mMembersDataService.logoutMember(mTabContext.getLoginContext(), mTabContext.getLoginContextId());
                Intent intent = MemberLoginActivity.getIntent(this, mTabContext);
                // The report progress is visible from the moment the options dialog opens until
                // the report post ends or the dialog is aborted or cancelled.
                startActivityForResult(intent, mSendReportProgress.getVisibility() == View.VISIBLE ? LOGIN_REPORT_REQUEST_CODE : LOGIN_RATES_REQUEST_CODE);
            } catch (RestServiceException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Inflates a refresh-style action bar item: its icon starts the report flow and its progress
     * view marks a report in progress.
     */
    private void addReportMenuItem() {
        View menuItem = getLayoutInflater().inflate(R.layout.action_bar_refresh_item);
        ImageView icon = (ImageView) menuItem.findViewById(R.id.icon);
        mSendReportProgress = menuItem.findViewById(R.id.progress);
        icon.setImageResource(R.drawable.glyphicons_196_circle_exclamation_mark);
        icon.setBackgroundColor(UI.COLORS.getNavigationBackground());
        icon.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
        mSendReportProgress.setBackgroundColor(UI.COLORS.getNavigationBackground());
        // The progress starts hidden, so onUserIsNotLogged picks the rates login code unless a
        // report is underway.
        mSendReportProgress.setVisibility(View.GONE);
        addMenuItem(menuItem, 2);
    }


    /**
     * Follows the same pattern as showRates: it recreates and keeps the members service, sends an
     * unlogged member to login with the report code, and otherwise shows the report options.
     */
    private void sendReport() {
        try {
            Dao<OAuth2Member, Integer> memberDao = ((AppMakerApp) getApplication()).getDbHelper().getOAuth2MemberDao();
            mMembersDataService = new MembersDataRestService(this, getDefaultSharedPreferences(), memberDao);
            if (!mMembersDataService.isMemberLoggedIn(mTabContext.getLoginContext(), mTabContext.getLoginContextId())) {
                Intent intent = MemberLoginActivity.getIntent(this, mTabContext);
                startActivityForResult(intent, LOGIN_REPORT_REQUEST_CODE);
            } else {
                showReportOptions();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (RestServiceException e) {
            e.printStackTrace();
        }
    }

    private void showReportOptions() {
        // The progress is shown as the dialog opens, not when the post is sent, because its
        // visibility is the in-progress flag.
        mSendReportProgress.setVisibility(View.VISIBLE);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(getString(R.string.tab_photomission_report_title));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
        arrayAdapter.add(getString(R.string.tab_photomission_report_violent_conent));
        arrayAdapter.add(getString(R.string.tab_photomission_report_pornography_content));
        arrayAdapter.add(getString(R.string.tab_photomission_report_copyright_inferingment));
        arrayAdapter.add(getString(R.string.tab_photomission_report_other_reason));
        builderSingle.setNegativeButton(getString(R.string.global_abort), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mSendReportProgress.setVisibility(View.GONE);
            }
        });
        builderSingle.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mSendReportProgress.setVisibility(View.GONE);
            }
        });
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final PhotomissionPhoto photo = getCurrentPhoto();
                String typeTemp = "";
                // which is the row index in arrayAdapter, so the cases follow the order the four
                // reasons were added; any other index would leave the type as "".
                switch (which) {
                    case 0:
                        typeTemp = "violent";
                        break;
                    case 1:
                        typeTemp = "pornographic";
                        break;
                    case 2:
                        typeTemp = "copyright";
                        break;
                    case 3:
                        typeTemp = "other";
                        break;
                }
                // A final copy is needed so the anonymous task below can capture the type.
                final String type = typeTemp;
                executePostAsync(new RestBaseActivity.AsyncPostData<ApiResponse>() {
                    @Override
                    public ApiResponse execute() throws Exception {
                        // photo was taken when the reason was tapped, so the report targets that
                        // photo.
                        return mPhotomissionRestService.createReport(photo.getPhotoId(), type);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Success and failure only log and hide the progress; the user sees no
                        // message either way.
                        Log.d("ReportPhoto", "Success send report");
                        mSendReportProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("ReportPhoto", "Error send report");
                        mSendReportProgress.setVisibility(View.GONE);
                    }
                });
            }
        });
        builderSingle.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open rating overlay first and leaves the screen only when no overlay is
        // shown.
        if (mRatingView.getVisibility() == View.VISIBLE) {
            hideRates();
        } else {
            super.onBackPressed();
        }
    }
}
