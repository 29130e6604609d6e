// Stand-in for the ImageViewTouch library's it.sephiroth.android.library.imagezoom.ImageViewTouch:
// pinch to zoom, double tap to zoom in or back out, drag to pan.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ImageViewTouch extends ImageViewTouchBase {
	private static final float SCROLL_THRESHOLD = 1f;

	private boolean mScaleEnabled = true;
	private boolean mDoubleTapEnabled = true;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mDoubleTapEnabled) {
					zoomTo(getScale() < getMaxScale() ? getMaxScale() : getMinScale(), e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				panBy(-distanceX, -distanceY);
				return true;
			}
		});
	}

	public void setScaleEnabled(boolean value) {
		mScaleEnabled = value;
	}

	public void setDoubleTapEnabled(boolean value) {
		mDoubleTapEnabled = value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScaleEnabled) {
			mScaleDetector.onTouchEvent(event);
		}
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Whether the image can still be moved: direction > 0 to the right (part of it is hidden at the
	 * left), direction < 0 to the left (part of it is hidden at the right).
	 */
	public boolean canScroll(int direction) {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return false;
		}
		if (direction > 0) {
			return rect.left < -SCROLL_THRESHOLD;
		}
		return rect.right > getWidth() + SCROLL_THRESHOLD;
	}
}
