/*
 * Base screen that wraps each subclass layout in a shared title bar. onCreate inflates
 * activity_title, finds the bar views and the content frame, makes the back image finish the
 * screen, and only then calls the three init hooks. isAutoInit returns false, so BaseActivity's
 * onCreate skips its own call and the hooks run once, after the frame exists. The setContentView
 * overrides put a subclass layout inside the content frame instead of replacing the whole window,
 * so subclasses call setContentView from initView as usual.
 */
package com.unicom.lock.init;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.lock.R;

/**
 * Title:TitleBarActivity.java Description: 它是我们封装的标题栏类，我们需要将子界面的内容展示在我们的子界面当中：
 */
public abstract class TitleBarActivity extends BaseActivity {

    public RelativeLayout rootLayout;

    // 返回按钮
    private ImageView backImage;

    // 左文本
    private TextView leftText;

    // 标题
    private TextView titleText;

    // 右文本
    private TextView rightText;

    // 内容布局
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Calls the superclass version because this class's own setContentView inserts into
        // contentLayout, which is still null at this point.
        super.setContentView(R.layout.activity_title);
        rootLayout = (RelativeLayout) findViewById(R.id.root_r_layout);
        backImage = (ImageView) findViewById(R.id.img_back);
        leftText = (TextView) findViewById(R.id.text_left);
        titleText = (TextView) findViewById(R.id.text_title);
        rightText = (TextView) findViewById(R.id.text_bar_right);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The hooks run only after the views are found, so a setContentView call inside initView
        // lands in contentLayout.
        initView();
        initData();
        initListener();
    }

    /**
     * 是否自动初始化UI、数据请求和监听方法的调用，子类可重写
     *
     * @return
     */
    @Override
    public boolean isAutoInit() {
        return false;
    }

    @Override
    public void setTitle(int resId) {
        // Writes the text into the bar's title view instead of the window title.
        titleText.setText(getResources().getString(resId));
    }

    // 设置标题名称
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    // 设置右按钮
    public void setRightButton(String title, View.OnClickListener listener) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(title);
        rightText.setOnClickListener(listener);
    }

    public void setRightButtonColored(String title, int color, View.OnClickListener listener) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(title);
        // color is a color resource id, resolved through getResources().getColor.
        rightText.setTextColor(getResources().getColor(color));
        rightText.setOnClickListener(listener);
    }

    // 设置右按钮
    public void setRightButtonWithIcon(String title, int icon, View.OnClickListener listener) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(title);
        rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        // The 14 passed here is in pixels, not dp.
        rightText.setCompoundDrawablePadding(14);
        rightText.setOnClickListener(listener);
    }

    public void hideRightButton() {
        // INVISIBLE rather than GONE, so the view still takes up its space in the bar.
        rightText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this screen.
        finish();
    }

    @Override
    public void setContentView(int layoutResID) {

        // Earlier content is removed first, so each call replaces the content rather than stacking
        // on it.
        contentLayout.removeAllViews();
        View.inflate(this, layoutResID, contentLayout);
        // Notifies the activity as the stock setContentView does.
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, params);
        onContentChanged();
    }

}
