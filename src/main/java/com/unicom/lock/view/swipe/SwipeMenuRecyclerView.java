/*
 * Closes swiped-open rows whenever a new touch begins. On each ACTION_DOWN the intercept hook
 * walks the child view tree and asks every SwipeItemLayout it finds to close unless the touch
 * falls on its menu. The usual intercept decision is then left to RecyclerView.
 */
package com.unicom.lock.view.swipe;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView for rows built on {@link SwipeItemLayout}. A touch that lands anywhere but on the
 * shown menu of an open row closes that row, so at most the touched row stays open.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only the first finger down starts the sweep, so moves within one gesture never close the
        // row being swiped. Raw screen coordinates are passed because rows nested at different
        // depths each have their own local coordinates.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closeOpenItems(this, e.getRawX(), e.getRawY());
        }
        return super.onInterceptTouchEvent(e);
    }

    /** Looks through the rows (the swipe layout may sit inside a row) and closes the open ones. */
    private static void closeOpenItems(ViewGroup group, float rawX, float rawY) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SwipeItemLayout) {
                ((SwipeItemLayout) child).closeUnlessMenuAt(rawX, rawY);
            } else if (child instanceof ViewGroup) {
                closeOpenItems((ViewGroup) child, rawX, rawY);
            }
        }
    }
}
