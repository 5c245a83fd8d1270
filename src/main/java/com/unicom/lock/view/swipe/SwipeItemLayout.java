/*
 * Moves the second child sideways with ViewDragHelper while the first child stays fixed at the
 * right edge. The content's position is kept in contentOffset, so onLayout can put it back after
 * any relayout. Touches reach the helper through onInterceptTouchEvent and onTouchEvent, and a
 * release starts a settle that settleStep drives frame by frame. When the helper goes idle,
 * notifyRest compares contentOffset with 0 and with minus the menu width, flipping menuOpen so
 * that each rest is reported once. close() and closeUnlessMenuAt() let other code in the package
 * shut rows, and onDetachedFromWindow resets a row that leaves the window mid-swipe.
 */
package com.unicom.lock.view.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row whose content slides left with a horizontal drag to uncover a menu behind it.
 * <p>
 * Layout convention: exactly two children. The first child is the menu (e.g. the delete button);
 * it keeps its own width and is placed against the right edge. The second child is the content;
 * it fills the row, is drawn on top and covers the menu while the row is closed. A drag to the
 * left moves the content by up to the menu's width. On release the row settles open or closed
 * (by fling direction, else by whether more than half of the menu shows).
 * <p>
 * Listeners hear onSwipe on every move of the content, and onMenuOpened / onMenuClosed when the
 * row comes to rest fully open or closed. A row taken off the screen (e.g. recycled by the list)
 * snaps closed.
 */
public class SwipeItemLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    /**
     * Iterated through copies, so a listener may add or remove listeners while it is being
     * notified.
     */
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    /** Offset of the content from its closed place: 0 closed, -menu width fully open. */
    private int contentOffset = 0;
    /**
     * The last rest state reported, so notifyRest reports only changes and never tells the same
     * end twice.
     */
    private boolean menuOpen = false;
    /** True for a gesture that began while the content was settling. */
    private boolean swallowGesture = false;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The callback decides which child can be captured and how far it may move.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void clearSwipeListeners() {
        swipeListeners.clear();
    }

    private View getMenuView() {
        return getChildAt(0);
    }

    private View getContentView() {
        return getChildAt(1);
    }

    private int getMenuWidth() {
        // This is the measured width, so it is 0 before the first measure; the drag range and
        // clamping are then 0 and nothing moves.
        return getMenuView().getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View menu = getMenuView();
        View content = getContentView();
        int childTop = getPaddingTop();
        // The right edge inside the padding, in this view's own coordinates, since right minus
        // left is the width.
        int menuRight = right - left - getPaddingRight();
        menu.layout(menuRight - menu.getMeasuredWidth(), childTop, menuRight, childTop + menu.getMeasuredHeight());
        // Clamps a stored offset to the current menu width. For example, an offset of -200 with a
        // menu that is now 150 wide becomes -150, so the content never leaves a gap past the menu.
        contentOffset = Math.max(contentOffset, -getMenuWidth());
        // Applying the offset here keeps a dragged or open position through relayouts instead of
        // snapping the content back.
        int contentLeft = getPaddingLeft() + contentOffset;
        content.layout(contentLeft, childTop, contentLeft + content.getMeasuredWidth(), childTop + content.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A touch while the content slides (e.g. the list has just closed this row) is taken
            // whole and ignored, so it doesn't catch the content and stop it half way.
            swallowGesture = dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING;
        }
        // swallowGesture stays set for the whole gesture, since only ACTION_DOWN resets it.
        return swallowGesture || dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swallowGesture) {
            dragHelper.processTouchEvent(event);
        }
        // Returns true for every event, so this view keeps receiving the rest of the gesture even
        // before the helper captures anything.
        return true;
    }

    /** Moves a settling content one frame on, and again on the next frame until it rests. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            // Passing true defers the switch to STATE_IDLE to a posted runnable, so
            // onViewDragStateChanged and notifyRest run outside this step.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeItemLayout.this, this);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A closed row needs nothing done. An open or moving row is reset at once, since its
        // animation frames are not run off the window.
        if (contentOffset != 0) {
            removeCallbacks(settleStep);
            // Stops any running settle; the offset is then forced to 0 whatever abort left, and
            // requestLayout moves the content back through onLayout.
            dragHelper.abort();
            contentOffset = 0;
            requestLayout();
            // Reports the close if the menu had been reported open.
            notifyRest();
        }
    }

    /** Slides the content back over the menu. */
    void close() {
        // smoothSlideViewTo returns false when the content is already in place, and then no frame
        // is posted.
        if (dragHelper.smoothSlideViewTo(getContentView(), getPaddingLeft(), getContentView().getTop())) {
            ViewCompat.postOnAnimation(this, settleStep);
        }
    }

    /**
     * Closes this row unless it is closed already or the screen point is on the part of the menu
     * that shows (so a tap on the delete button still reaches it).
     */
    void closeUnlessMenuAt(float rawX, float rawY) {
        // An offset of 0 means the row is closed, so there is nothing to do.
        if (contentOffset == 0) {
            return;
        }
        int[] location = new int[2];
        getContentView().getLocationOnScreen(location);
        // The screen x of the content's right edge; the menu shows from here to the row's right
        // edge. For example, a row at x 0 that is 1080 wide, with offset -200, gives 880, so a tap
        // at x 950 is on the menu and keeps the row open, while a tap at x 500 closes it.
        int contentRight = location[0] + getContentView().getWidth();
        getLocationOnScreen(location);
        boolean onMenu = rawX >= contentRight && rawX < location[0] + getWidth()
                && rawY >= location[1] && rawY < location[1] + getHeight();
        if (!onMenu) {
            close();
        }
    }

    /** Tells the listeners when the row has come to rest at the other end. */
    private void notifyRest() {
        int menuWidth = getMenuWidth();
        // The check menuWidth > 0 stops a row with an unmeasured menu from counting as open,
        // because there an offset of 0 equals minus a zero width.
        if (!menuOpen && menuWidth > 0 && contentOffset == -menuWidth) {
            menuOpen = true;
            // Copied, so a listener may change the listener list while being notified.
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onMenuOpened(this);
            }
        } else if (menuOpen && contentOffset == 0) {
            menuOpen = false;
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onMenuClosed(this);
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be captured, so a drag that starts on the menu moves nothing.
            return child == getContentView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero lets the helper start a horizontal drag, and intercept the touch,
            // once the finger passes the touch slop.
            return getMenuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int closedLeft = getPaddingLeft();
            // Keeps the left edge between closedLeft minus the menu width and closedLeft. With
            // padding 0 and a 200px menu, a drag to -260 stops at -200 and a drag right to 40
            // stops at 0.
            return Math.max(closedLeft - getMenuWidth(), Math.min(left, closedLeft));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returns the current top, so vertical finger movement never moves the content.
            return child.getTop();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The list must not scroll or take the touch while the row is dragged sideways.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Recorded on every move, whether a drag or a settle, so onLayout and notifyRest work
            // from the latest position.
            contentOffset = left - getPaddingLeft();
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onSwipe(SwipeItemLayout.this);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float minVelocity = dragHelper.getMinVelocity();
            boolean open;
            // A fast leftward fling opens the row and a fast rightward one closes it, wherever the
            // content is.
            if (xvel < -minVelocity) {
                open = true;
            } else if (xvel > minVelocity) {
                open = false;
            } else {
                // A slow release opens the row past half the menu. With a 200px menu the threshold
                // is -100, so -101 opens and -100 closes; integer division makes a 201px menu use
                // -100 as well.
                open = contentOffset < -getMenuWidth() / 2;
            }
            int finalLeft = getPaddingLeft() - (open ? getMenuWidth() : 0);
            // Returns false when the content already sits at finalLeft; the helper then goes idle,
            // and notifyRest runs from onViewDragStateChanged.
            if (dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop())) {
                ViewCompat.postOnAnimation(SwipeItemLayout.this, settleStep);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Idle follows both a finished settle and a drag released where it already rests, so
            // the rest position is checked either way.
            if (state == ViewDragHelper.STATE_IDLE) {
                notifyRest();
            }
        }
    }

    public interface SwipeListener {
        /** The content moved (dragged or settling). */
        void onSwipe(SwipeItemLayout itemSwipeLayout);

        /** The row came to rest with the menu fully shown. */
        void onMenuOpened(SwipeItemLayout itemSwipeLayout);

        /** The row came to rest closed. */
        void onMenuClosed(SwipeItemLayout itemSwipeLayout);
    }
}
