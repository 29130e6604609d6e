// Stand-in for the ImageViewTouch library's it.sephiroth.android.library.imagezoom.ImageViewTouchBase:
// an ImageView drawn through a matrix (fit to the view, times the user's zoom and pan).
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		/** the image is scaled to fit the view */
		FIT_TO_SCREEN
	}

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private float mMinScale = 1f;
	private float mMaxScale = 3f;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		resetMatrix();
	}

	public void setMinScale(float value) {
		mMinScale = value;
	}

	public void setMaxScale(float value) {
		mMaxScale = value;
	}

	public float getMinScale() {
		return mMinScale;
	}

	public float getMaxScale() {
		return mMaxScale;
	}

	/** The user's zoom: 1 is the image as fitted to the view. */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// called by the ImageView constructor before this class's fields exist
		if (mSuppMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetMatrix();
		}
	}

	private void resetMatrix() {
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable drawable = getDrawable();
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			float width = drawable.getIntrinsicWidth();
			float height = drawable.getIntrinsicHeight();
			float scale = Math.min(viewWidth / width, viewHeight / height);
			mBaseMatrix.setScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	/** Where the image is drawn, in view coordinates; null without an image. */
	protected RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		mDisplayMatrix.mapRect(rect);
		return rect;
	}

	/** Zooms to scale (kept between the min and max scale) around the point (centerX, centerY). */
	protected void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(mMinScale, Math.min(mMaxScale, scale));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	protected void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		center();
	}

	/** Keeps the image over the view: centred where it is smaller, edge to edge where it is bigger. */
	private void center() {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return;
		}
		float dx = offset(rect.left, rect.right, getWidth());
		float dy = offset(rect.top, rect.bottom, getHeight());
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	private static float offset(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
