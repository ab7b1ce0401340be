/*
 * ViewPager that reports taps to an optional listener and keeps parents from taking over its
 * swipes. A down event records the touch point. When the up event lands within 5 px of that point,
 * the tap goes to the listener and the pager's own up handling is skipped.
 */
package com.tornero.peopledeputies.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyViewPager extends ViewPager {

    /**
     * Position of the last ACTION_DOWN, read on ACTION_UP to tell a tap from a drag.
     */
    PointF downPoint = new PointF();
    OnSingleTouchListener listener;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                // With more than one child the pager can page, so the parent is told not to
                // intercept this gesture.
                if (getChildCount() > 1)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP: {
                // Straight-line distance between the down and up points; a move of (3, 3) is about
                // 4.2 px and counts as a tap.
                if (PointF.length(event.getX() - downPoint.x, event.getY() - downPoint.y) < 5) {
                    dispatchSingleTap(this);
                    return true;
                }
            }
        }
        // Reached for down, move, longer ups and any other action, including pointer actions whose
        // raw getAction value carries a pointer index and so matches no case.
        return super.onTouchEvent(event);
    }

    public void dispatchSingleTap(View view) {
        // With no listener set, the tap is still consumed and nothing else happens.
        if (listener != null)
            listener.onSingleTouch(view);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener l) {
        listener = l;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(View view);
    }
}
