/* Stand-in for SmartRefreshLayout (not served by any registry): pull-down refresh and pull-up load-more around one content view. */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Wraps its single content child. Pulling down while the content is at its top shows the header;
 * releasing past the header height calls OnRefreshListener and keeps the state Refreshing until
 * finishRefresh(). Pulling up while the content is at its bottom does the same with the footer,
 * OnLoadMoreListener and finishLoadMore(). Header, content and footer move together (Translate).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 250;

    private static final String TEXT_PULL = "上拉加载更多";
    private static final String TEXT_RELEASE = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_NOTHING = "没有更多数据了";

    private final RefreshKernel kernel = new RefreshKernel() {
    };
    private final int touchSlop;

    private View contentView;
    private RefreshHeader refreshHeader;
    private ClassicsFooter refreshFooter;
    private int headerHeight;
    private int footerHeight;
    private boolean enableRefresh = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;

    /** Offset of the content: positive shows the header, negative shows the footer. */
    private int spinner;
    private ValueAnimator animator;

    private float downY;
    private float dragStartY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = DensityUtil.dp2px(100);
        footerHeight = DensityUtil.dp2px(60);
    }

    /**
     * Puts the header view above the content, replacing any earlier header.
     */
    public void setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        View view = header.getView();
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        view.setTranslationY(spinner);
        header.onInitialized(kernel, headerHeight, headerHeight);
    }

    /**
     * Puts the footer view below the content, replacing any earlier footer.
     */
    public void setRefreshFooter(ClassicsFooter footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter);
        }
        refreshFooter = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        footer.setTranslationY(spinner);
        updateFooterText();
    }

    /**
     * Sets the header height in dp; releasing a pull beyond it starts refreshing.
     */
    public void setHeaderHeight(float heightDp) {
        headerHeight = DensityUtil.dp2px(heightDp);
        if (refreshHeader != null) {
            refreshHeader.getView().getLayoutParams().height = headerHeight;
            refreshHeader.onInitialized(kernel, headerHeight, headerHeight);
        }
        requestLayout();
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    /**
     * With no more data, a pull up only shows the footer text and loads nothing.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        updateFooterText();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Pull up works only when a load-more listener and a footer are both set.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Ends a refresh: the header shows its finish text for as long as onFinish asks, then closes.
     * Does nothing unless the state is Refreshing.
     */
    public void finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return;
        }
        setState(RefreshState.RefreshFinish);
        int delay = refreshHeader != null ? refreshHeader.onFinish(this, true) : 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                closeSpinner();
            }
        }, delay);
    }

    /**
     * Ends a load-more and closes the footer. Does nothing unless the state is Loading.
     */
    public void finishLoadMore() {
        if (state != RefreshState.Loading) {
            return;
        }
        setState(RefreshState.LoadFinish);
        closeSpinner();
    }

    public void finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        finishLoadMore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        if (contentView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshFooter && (refreshHeader == null || child != refreshHeader.getView())) {
                contentView = child;
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findContent();
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int contentWidth = 0;
        int contentHeight = 0;
        if (contentView != null) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            contentWidth = contentView.getMeasuredWidth();
            contentHeight = contentView.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(contentWidth + padH, widthMeasureSpec),
                resolveSize(contentHeight + padV, heightMeasureSpec));

        int innerWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - padH, MeasureSpec.EXACTLY);
        if (refreshHeader != null) {
            refreshHeader.getView().measure(innerWidth,
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (refreshFooter != null) {
            refreshFooter.measure(innerWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * The header sits just above the top edge and the footer just below the bottom edge, both
     * clipped until the spinner offset moves them in.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (contentView != null) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(),
                    top + contentView.getMeasuredHeight());
        }
        if (refreshHeader != null) {
            View header = refreshHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (refreshFooter != null) {
            refreshFooter.layout(left, bottom, left + refreshFooter.getMeasuredWidth(),
                    bottom + refreshFooter.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev.getY());
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taken so that moves arrive even when no child wants the touch.
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev.getY());
                }
                if (dragging) {
                    drag(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts a drag once the finger moved past the touch slop toward an edge the content has
     * reached: down at the top, up at the bottom.
     */
    private void tryStartDrag(float y) {
        if (state != RefreshState.None || contentView == null) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && !canScroll(contentView, -1)) {
            dragging = true;
            pullingDown = true;
            dragStartY = downY + touchSlop;
        } else if (dy < -touchSlop && loadMoreListener != null && refreshFooter != null
                && !canScroll(contentView, 1)) {
            dragging = true;
            pullingDown = false;
            dragStartY = downY - touchSlop;
        }
    }

    private void drag(float y) {
        int offset = (int) ((y - dragStartY) * DRAG_RATE);
        if (pullingDown) {
            offset = Math.max(0, Math.min(offset, headerHeight * 2));
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            offset = Math.min(0, Math.max(offset, -footerHeight * 2));
            setState(!noMoreData && -offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        moveSpinner(offset, true);
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            if (refreshHeader != null) {
                refreshHeader.onReleased(this, headerHeight, headerHeight);
            }
            setState(RefreshState.Refreshing);
            if (refreshHeader != null) {
                refreshHeader.onStartAnimator(this, headerHeight, headerHeight);
            }
            animateSpinner(headerHeight, null);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.Loading);
            animateSpinner(-footerHeight, null);
            loadMoreListener.onLoadMore(this);
        } else {
            closeSpinner();
        }
    }

    /** Moves the content back to rest, then the state returns to None. */
    private void closeSpinner() {
        animateSpinner(0, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.None);
            }
        });
    }

    private void animateSpinner(int to, final Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (spinner == to) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    private void moveSpinner(int offset, boolean byFinger) {
        spinner = offset;
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (refreshFooter != null) {
            refreshFooter.setTranslationY(offset);
        }
        if (refreshHeader != null) {
            refreshHeader.getView().setTranslationY(offset);
            if (offset >= 0) {
                float percent = offset / (float) headerHeight;
                if (byFinger) {
                    refreshHeader.onPulling(percent, offset, headerHeight, headerHeight);
                } else {
                    refreshHeader.onReleasing(percent, offset, headerHeight, headerHeight);
                }
            }
        }
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
        updateFooterText();
    }

    private void updateFooterText() {
        if (refreshFooter == null) {
            return;
        }
        if (noMoreData) {
            refreshFooter.setText(TEXT_NOTHING);
        } else if (state == RefreshState.ReleaseToLoad) {
            refreshFooter.setText(TEXT_RELEASE);
        } else if (state == RefreshState.Loading) {
            refreshFooter.setText(TEXT_LOADING);
        } else {
            refreshFooter.setText(TEXT_PULL);
        }
    }

    /** True when the view or any visible view inside it can still scroll in the direction. */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
