/*
 * Lets the current page keep horizontal swipes. The listener set through setScrollListener is
 * asked on every touch, and while it answers true the pager never intercepts, so swiping between
 * pages stops. Without a listener the pager behaves as a plain ViewPager.
 */
package net.bravatec.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that leaves a swipe to its page while the page says it can still scroll (a zoomed
 * image).
 */
public class CustomViewPager extends ViewPager {

    public interface CanScrollListener {
        boolean canScroll();
    }

    private CanScrollListener mScrollListener;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(CanScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the event to the child; the listener is asked again on each
        // event.
        if (mScrollListener != null && mScrollListener.canScroll()) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
