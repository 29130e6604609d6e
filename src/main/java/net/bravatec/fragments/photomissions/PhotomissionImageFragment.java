/*
 * Shows one photomission photo full screen with an overlay of its member's name, its description
 * and a row of tag labels built at run time. newInstance packs the photo, background URL, tab
 * context, pinch-to-zoom flag and scale type into the arguments, and loadFragmentParameters reads
 * back the photo and URL. onCreateView then takes the image URL from the photo and fills the
 * overlay and tags from the same object. Tapping the overlay opens the profile of the member who
 * took the photo, if the photo has one.
 */
package net.bravatec.fragments.photomissions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.api.client.util.Preconditions;

import net.bravatec.R;
import net.bravatec.activity.photomissions.PhotomissionUserProfileActivity;
import net.bravatec.api1.entities.PhotomissionMember;
import net.bravatec.api1.entities.PhotomissionPhoto;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.constants.UI;
import net.bravatec.fragments.base.ImageBaseFragment;
import net.bravatec.utils.BackgroundUtils;

import org.holoeverywhere.LayoutInflater;

public class PhotomissionImageFragment extends ImageBaseFragment {

    private static final String PHOTOMISSION_KEY = "PhotomissionImageFragment:PhotomissionPhoto";

    private PhotomissionPhoto mPhotomissionPhoto;
    private String mBackgroundUrl;

    private ViewGroup mTagCloudContainer;
    private TextView mMemberName;
    private TextView mPhotoDescription;
    private View mOverlay;

    /**
     * The background-URL and tab-context keys are the same strings the other photomission
     * fragments use. The scale type is stored as its ordinal, so whoever reads it back depends on
     * the enum constant order.
     */
    public static PhotomissionImageFragment newInstance(PhotomissionPhoto photomissionPhoto, String backgroundUrl, TabContext tabContext, ImageView.ScaleType scaleType, boolean pinchToZoom) {
        final PhotomissionImageFragment fragment = new PhotomissionImageFragment();
        final Bundle args = new Bundle();
        args.putParcelable(PHOTOMISSION_KEY, photomissionPhoto);
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        args.putParcelable("BaseActivity:TabContext", tabContext);
        args.putBoolean("pinchToZoom", pinchToZoom);
        args.putInt("scaleType", scaleType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mRootView is read right after this call, so the base call must already have inflated and
        // assigned it.
        super.onCreateView(inflater, container, savedInstanceState);

        mTagCloudContainer = (ViewGroup) mRootView.findViewById(R.id.tag_cloud_container);
        mMemberName = (TextView) mRootView.findViewById(R.id.member_name);
        mPhotoDescription = (TextView) mRootView.findViewById(R.id.photo_description);
        mOverlay = mRootView.findViewById(R.id.overlay);

        mOverlay.setBackgroundColor(BackgroundUtils.getTransparentColor(UI.COLORS.getGlobalBackground(), 95));

        // Hands the photo's image URL to the base class through its url field before the overlay
        // is filled in.
        url = mPhotomissionPhoto.getImageUrl();
        initTags();
        initImageOverlay();

        // A photo without a member ignores the tap instead of opening an empty profile.
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PhotomissionMember member = mPhotomissionPhoto.getMember();
                if (member != null) {
                    openMemberInfo(member.getMemberId());
                }
            }
        });
        return mRootView;
    }

    @Override
    protected void loadFragmentParameters(Bundle args) {
        super.loadFragmentParameters(args);
        mPhotomissionPhoto = args.getParcelable(PHOTOMISSION_KEY);
        mBackgroundUrl = args.getString("AppMakerBase:backgroundUrl");
        // Fails at once if the arguments carry no photo, since onCreateView and every click
        // handler dereference it.
        Preconditions.checkNotNull(mPhotomissionPhoto);
    }

    @Override
    protected View getFragmentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_photomission_image_zoom);
    }

    public PhotomissionPhoto getPhoto() {
        return mPhotomissionPhoto;
    }

    /**
     * Adds one rounded TextView per tag to the tag container, so an empty tag list leaves the
     * container empty. getTags() is iterated directly and must not return null.
     */
    private void initTags() {
        final int margin = getResources().getDimensionPixelSize(R.dimen.photomission_tag_item_margin);
        final int padding = getResources().getDimensionPixelSize(R.dimen.photomission_tag_item_margin);

        for (final String tag : mPhotomissionPhoto.getTags()) {
            final TextView tagView = new TextView(getActivity());
            tagView.setText(tag);
            tagView.setTextColor(UI.COLORS.getNavigationLabel());
            tagView.setBackground(BackgroundUtils.getColorRoundedCornersBackground(getResources(), UI.COLORS.getNavigationActionBackground(), UI.COLORS.getNavigationActionBackground()));
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            tagView.setLayoutParams(params);
            // Horizontal padding is twice the vertical, e.g. a 4 px dimension gives 8 px left and
            // right and 4 px top and bottom.
            tagView.setPadding(padding * 2, padding, padding * 2, padding);
            // The views carry LinearLayout params, so the tag container in the layout has to
            // honour them for the margins to apply.
            mTagCloudContainer.addView(tagView);
        }
    }

    private void openMemberInfo(int memberId) {
        // Passes on the background URL and tab context this fragment received, so the profile
        // screen keeps the same look and tab.
        final Intent intent = PhotomissionUserProfileActivity.getIntent(getActivity(), mBackgroundUrl, mTabContext, memberId);
        getActivity().startActivity(intent);
    }

    private void initImageOverlay() {
        final PhotomissionMember member = mPhotomissionPhoto.getMember();
        mMemberName.setTextColor(UI.COLORS.getTableActionLabel());
        mPhotoDescription.setTextColor(UI.COLORS.getTableActionLabel());
        // Without a member, the name view keeps whatever text the layout gives it, while the
        // description is still set.
        if (member != null) {
            mMemberName.setText(member.getMemberName());
        }
        mPhotoDescription.setText(mPhotomissionPhoto.getDescription());
    }
}
