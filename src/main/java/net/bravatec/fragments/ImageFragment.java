/*
 * Shows one image, either from a plain URL or from a homescreen slide, and for a slide opens a
 * detail screen that matches the slide's type on tap. The factories put the URL or slide, the
 * scale type ordinal, the zoom flag and the alignment into the arguments. loadFragmentParameters
 * reads the slide before the base class's own handling. onActivityCreated takes the URL from the
 * slide and starts the load through onRefresh, which hands the URL to the base class's bitmap
 * cache. canScroll reports whether a zoomable image can still scroll in either direction.
 */
package net.bravatec.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.Locale;

import net.bravatec.R;
import net.bravatec.activity.AppMakerWebView;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.activity.MusicTrackDetailsActivity;
import net.bravatec.activity.NewsDetailsActivity;
import net.bravatec.activity.PhotoZoomActivity;
import net.bravatec.activity.VideoDetailsActivity;
import net.bravatec.apis.Homescreen;
import net.bravatec.apis.Link;
import net.bravatec.apis.News;
import net.bravatec.apis.Photo;
import net.bravatec.apis.Show;
import net.bravatec.apis.Tab;
import net.bravatec.apis.Track;
import net.bravatec.apis.Video;
import net.bravatec.fragments.base.ImageBaseFragment;
import net.bravatec.utils.Log;

import org.holoeverywhere.LayoutInflater;

public class ImageFragment extends ImageBaseFragment {

    /**
     * Null when built from the URL factory; then no tap handler is set and onActivityCreated
     * starts no load itself.
     */
    private Homescreen data;

    /**
     * The scale type travels as its enum ordinal, so reading it back depends on the same ScaleType
     * order.
     */
    public static ImageFragment newInstance(String url, ImageView.ScaleType scaleType, boolean pinchToZoom) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("pinchToZoom", pinchToZoom);
        args.putInt("scaleType", scaleType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only this form stores an alignment.
     */
    public static ImageFragment newInstance(Homescreen data, ImageView.ScaleType scaleType, String align, boolean pinchToZoom) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        args.putInt("scaleType", scaleType.ordinal());
        args.putBoolean("pinchToZoom", pinchToZoom);
        args.putString("align", align);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getFragmentView(LayoutInflater inflater) {
        // The zoom layout is used only when pinchToZoom is set; the plain layout otherwise.
        return pinchToZoom ? inflater.inflate(R.layout.fragment_image_zoom) : inflater.inflate(R.layout.fragment_homescreen_fit);
    }

    @Override
    protected void loadFragmentParameters(Bundle parametersBundle) {
        // The slide comes from getArguments, not from parametersBundle.
        data = getArguments().getParcelable("data");
        super.loadFragmentParameters(parametersBundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (data != null) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // parseName maps the slide's type text to a tab type, and each branch casts
                    // the slide's data to that type's model, so type and data must agree.
                    Tab.TabType type = Tab.TabType.parseName(data.getType());
                    Intent intent;
                    switch (type) {
                        case SHOW:
                            intent = new Intent(getActivity(), DetailsActivity.class);
                            intent.putExtra(DetailsActivity.INTENT_DETAILS_TITLE, ((Show) data.getData()).getName());
                            // Lower-cased with the default locale.
                            intent.putExtra(DetailsActivity.INTENT_DETAILS_TYPE, Tab.TabType.SHOW.name().toLowerCase(Locale.getDefault()));
                            intent.putExtra(DetailsActivity.INTENT_DETAILS_OBJECT, (Show) data.getData());
                            startActivity(intent);
                            break;
                        case NEWS:
                            News news = (News) data.getData();
                            intent = new Intent(getActivity(), NewsDetailsActivity.class);
                            intent.putExtra("News", news);
                            startActivity(intent);
                            break;
                        case VIDEO:
                            intent = new Intent(getActivity(), VideoDetailsActivity.class);
                            intent.putExtra("Video", (Video) data.getData());
                            startActivity(intent);
                            break;
                        case TRACK:
                            Track track = (Track) data.getData();
                            intent = new Intent(getActivity(), MusicTrackDetailsActivity.class);
                            intent.putExtra("Track", track);
                            startActivity(intent);
                            break;
                        case LINK:
                            Link link = (Link) data.getData();
                            // Links of type "internal" open in the app's web view with their title
                            // and URL; any other type goes to an outside app through ACTION_VIEW.
                            if (link.getType().equals("internal")) {
                                intent = new Intent(getActivity(), AppMakerWebView.class);
                                intent.putExtra("title", link.getName());
                                intent.putExtra("url", link.getUrl());
                                startActivity(intent);
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link.getUrl()));
                                startActivity(intent);
                            }

                            break;
                        case IMAGE:
                            // A one-photo list opens the zoom screen at index 0 with empty title
                            // strings.
                            ArrayList<Photo> photos = new ArrayList<Photo>();
                            photos.add((Photo) data.getData());
                            intent = PhotoZoomActivity.getIntent(getActivity(), "", "", photos, 0);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
            // The slide's URL replaces any URL set earlier before the first load.
            url = data.getUrl();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Without an activity it only logs, e.g. when refreshed after being detached.
        if (getActivity() != null) {
            // Both branches that have a URL end in the same cache call with the image and progress
            // views; in the non-zoom crop case the URL is first re-read from the slide.
            if (url != null && !pinchToZoom) {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    url = data.getUrl();
                }
                mBitmapCache.loadImage(url, image, progress);
            } else if (url != null) {
                mBitmapCache.loadImage(url, image, progress);
            } else {
                Log.d("AppMaker", "Url is null");
            }
        } else {
            Log.d("AppMaker", "Activity is null");
        }
    }

    @Override
    public boolean canScroll() {
        // Only the zoom layout's view is an ImageViewTouch, so the plain layout always reports
        // false.
        if (image instanceof ImageViewTouch) {
            ImageViewTouch imageTouch = (ImageViewTouch) image;
            return imageTouch.canScroll(1) || imageTouch.canScroll(-1);
        }
        return false;
    }
}
