/*
 * A ViewPager whose swiping can be turned off: while the flag is false it neither intercepts nor
 * handles touches, so dragging between pages stops, though setCurrentItem still works.
 */
package com.product.tangram.v1.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewControllerPager extends ViewPager {

    public ViewControllerPager(Context context) {
        super(context);
    }

    public ViewControllerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts true, so the pager acts as a plain ViewPager until disabled.
     */
    private boolean isAllowScrolling = true;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits: when disabled, the ViewPager drag logic never sees the event.
        return isAllowScrolling && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false when disabled leaves touches to the child views.
        return isAllowScrolling && super.onInterceptTouchEvent(ev);
    }

    public void isAllowScrolling(boolean isAllowScrolling) {
        this.isAllowScrolling = isAllowScrolling;
    }
}
