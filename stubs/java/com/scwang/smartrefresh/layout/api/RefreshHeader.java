/* Stand-in for SmartRefreshLayout (not served by any registry): the header callbacks of the 1.0.x API. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A header shown above the content while it is pulled down and while it refreshes.
 */
public interface RefreshHeader {

    /** The view the layout places above its content. */
    View getView();

    /** How the header moves with the content. */
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Called when the header is attached or its height changes. */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** Called while the finger drags the header; percent is offset / height. */
    void onPulling(float percent, int offset, int height, int extendHeight);

    /** Called while the header moves back after the finger left. */
    void onReleasing(float percent, int offset, int height, int extendHeight);

    /** Called when the finger leaves past the threshold, just before refreshing starts. */
    void onReleased(RefreshLayout layout, int height, int extendHeight);

    /** Called when refreshing starts. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /**
     * Called when refreshing ends.
     *
     * @return how long in ms the header stays open before it closes
     */
    int onFinish(RefreshLayout layout, boolean success);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
