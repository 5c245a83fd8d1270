/*
 * Text-only pull-to-refresh header for SmartRefreshLayout: a centered TextView on a white
 * background, at least 60 dp tall, whose text follows the refresh state. The refresh layout drives
 * it through the RefreshHeader callbacks. Only onStateChanged and onFinish change anything, and
 * the drag and animation callbacks are left empty.
 */
package com.unicom.lock.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.unicom.lock.R;

public class ZGHLHeader extends LinearLayout implements RefreshHeader {

    private TextView titleText;


    /**
     * Each constructor calls initView, so headers created in code and from XML look the same.
     */
    public ZGHLHeader(Context context) {
        super(context);
        initView(context);
    }

    public ZGHLHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZGHLHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);

        titleText = new TextView(context);
        setBackgroundResource(R.color.bg_white);
        addView(titleText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Sets the minimum height to 60 dp, converted to pixels.
        setMinimumHeight(DensityUtil.dp2px(60));
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public View getView() {
        // The header is its own view, and the refresh layout adds it as is.
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style moves the header along with the content instead of keeping it fixed
        // behind the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // With horizontal drag unsupported, onHorizontalDrag stays empty.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {

    }

    /**
     * The text shows success or time-out depending on whether the refresh succeeded.
     */
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if(success) {
            titleText.setText(getResources().getString(R.string.refresh_succ));
        } else {
            titleText.setText(getResources().getString(R.string.refresh_out_time));
        }

        // The returned 500 is the delay in ms before the layout closes the header, so the result
        // text stays visible for half a second.
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and PullDownToRefresh share the pull-down text. Other states, such as the finished
        // state, are not matched, so the text set by onFinish stays in place.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText(getResources().getString(R.string.refresh_down));
                break;

            case Refreshing:
                titleText.setText(getResources().getString(R.string.refresh_ing));
                break;

            case ReleaseToRefresh:
                titleText.setText(getResources().getString(R.string.refresh_now));
                break;
        }
    }
}
