/*
 * Shows one remote image in a fragment. onCreateView reads the url, scale type, align and zoom
 * flag from the arguments, asks the subclass for its layout, and configures the image view;
 * onResume then starts the load through the shared bitmap cache. If the layout's image is an
 * ImageViewTouch, pinch and double-tap zoom follow pinchToZoom and the scale is bounded to
 * 1x–1.5x; otherwise only the plain scale type applies. Later lifecycle steps clear the drawable,
 * cancel a pending load and release the bitmap, and canScroll tells the pager whether the image
 * still has room to pan.
 */
package net.bravatec.fragments.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import net.bravatec.R;
import net.bravatec.fragments.BaseFragment;
import net.bravatec.services.UrlGenerator;
import net.bravatec.utils.CustomViewPager;
import net.bravatec.utils.Log;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;

/**
 * fragment that shows a single image(url)
 */
public abstract class ImageBaseFragment extends BaseFragment implements CustomViewPager.CanScrollListener {

    protected ImageView image;
    protected View progress;
    protected String url;
    protected ImageView.ScaleType scaleType;
    protected boolean pinchToZoom;
    protected String imageTransformation;
    protected String align;

    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            loadFragmentParameters(getArguments());
        mRootView = getFragmentView(layoutInflater);
        image = (ImageView) mRootView.findViewById(R.id.image);

        if (image instanceof ImageViewTouch) {
            final ImageViewTouch imageViewTouch = (ImageViewTouch) image;
            imageViewTouch.setScaleEnabled(pinchToZoom);
            imageViewTouch.setDoubleTapEnabled(pinchToZoom);
            imageViewTouch.setMinScale(1);
            imageViewTouch.setMaxScale(1.5f);
            imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        } else {
            image.setScaleType(scaleType);
        }

        // This runs only when the image is not zoomable: "top" becomes "north", "center" stays,
        // and any other non-null value becomes "south".
        if (!pinchToZoom && align != null) {
            if (align.equals("top"))
                align = "north";
            else if (align.equals("center"))
                align = "center";
            else
                align = "south";
        }

        progress = (ProgressBar) mRootView.findViewById(R.id.image_progress);

        return mRootView;
    }

    protected abstract View getFragmentView(LayoutInflater inflater);

    @Override
    protected void loadFragmentParameters(Bundle bundle) {
        super.loadFragmentParameters(bundle);
        url = bundle.getString("url");
        // The scale type arrives as an enum ordinal. A missing key gives 0, which is
        // ImageView.ScaleType.MATRIX, and an ordinal past the end throws
        // ArrayIndexOutOfBoundsException.
        scaleType = ImageView.ScaleType.values()[bundle.getInt("scaleType")];
        align = bundle.getString("align");
        // Zoom stays off when the key is absent.
        pinchToZoom = bundle.getBoolean("pinchToZoom", false);
    }

    @Override
    public void onResume() {
        // Loading starts on every resume, before the superclass resume runs, so an image cleared
        // in onPause is fetched again.
        onRefresh();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (image != null)
            image.setImageDrawable(null);
    }

    public void onStop() {
		super.onStop();
        // Cancels any bitmap cache load still pending for this url and view.
        mBitmapCache.cancelPotentialWork(url, image);
	}

    public void onDestroy() {
        // Clears the bitmap first, then recycles the view's drawing cache if one exists.
        super.onDestroy();
        image.setImageBitmap(null);
        Bitmap bitmap = image.getDrawingCache();
        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * Requests the image at the display's pixel width, for example 1080 on a 1080-pixel-wide
     * screen. The zoom and non-zoom paths build the same url. Nothing loads when the fragment is
     * detached or url is null; that case is only logged.
     */
    public void onRefresh() {
        if (getActivity() != null) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            final int width = displayMetrics.widthPixels;
            if (url != null && !pinchToZoom) {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                }
                mBitmapCache.loadImage(UrlGenerator.getImageUrl(mCloudinary, url, width, 0, 0), image, progress);
            } else if (url != null) {
                mBitmapCache.loadImage(UrlGenerator.getImageUrl(mCloudinary, url, width, 0, 0), image, progress);
            } else {
                Log.d("AppMaker", "Url is null");
            }
        } else {
            Log.d("AppMaker", "Activity is null");
        }
    }

    @Override
    public boolean canScroll() {
        // An ImageViewTouch reports panning room toward either side (direction 1 or -1); a plain
        // ImageView never claims the scroll.
        if (image instanceof ImageViewTouch) {
            final ImageViewTouch imageViewTouch = (ImageViewTouch) image;
            return imageViewTouch.canScroll(1) || imageViewTouch.canScroll(-1);
        } else
            return false;
    }
}
