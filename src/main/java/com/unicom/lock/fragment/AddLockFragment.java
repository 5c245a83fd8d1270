/*
 * Offers two ways to add a lock: scanning a QR code once camera permission is held, or opening a
 * page to type a lock number. The isMainPage argument decides whether the title bar and
 * pull-to-refresh are active. When refresh is on, pulling down only posts an EventBus event with
 * code 10004. The spinner stops when an event with code 10003 reaches onEventMainThread on the
 * main thread. getInstance hands out one shared instance, and onDestroy clears it.
 */
package com.unicom.lock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.LockNoAddActivity;
import com.unicom.lock.activity.QRCodeActivity;
import com.unicom.lock.others.PermissionHelper;
import com.unicom.lock.others.ZGHLHeader;
import com.yanzhenjie.permission.Permission;
import com.fenlanor.zgcore.http.EventBusBean;
import com.brimetix.lscore.base.BaseFragment;
import com.brimetix.lscore.utils.ZGPermissionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加锁页面
 * parm@ isMainPage 是否是首页
 */
public class AddLockFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 添加锁页面
     */
    private static AddLockFragment instance;

    private LinearLayout titleBar;
    private View statusBar;
    private LinearLayout qrCodeButton;
    private LinearLayout inputNoButton;
    private SmartRefreshLayout refreshLayout;

    /**
     * Lazily created singleton, so every caller gets the same fragment until it is destroyed, and
     * any arguments set on it stay with that one instance.
     */
    public static final synchronized AddLockFragment getInstance() {
        if (null == instance) {
            instance = new AddLockFragment();
        }
        return instance;
    }

    /**
     * Defaults to true, so a fragment created without an arguments bundle behaves as the main
     * page.
     */
    private boolean isMainPage = true;

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lockadd, container, false);
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void initView(View view) {
        titleBar = (LinearLayout) view.findViewById(R.id.title_bar);
        statusBar = (View) view.findViewById(R.id.status_bar);
        qrCodeButton = (LinearLayout) view.findViewById(R.id.erweima_add);
        qrCodeButton.setOnClickListener(this);
        inputNoButton = (LinearLayout) view.findViewById(R.id.inputno_add);
        inputNoButton.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh);

        //判断isMainPage是否存在
        Bundle mBundle = getArguments();
        if (null != mBundle) {
            // Bundle.getBoolean returns false for a missing key, so a bundle that lacks isMainPage
            // switches the main-page layout off even though the field started as true.
            isMainPage = mBundle.getBoolean("isMainPage");
        }


        // As a sub page the title bar is removed and pull-to-refresh is disabled, so this fragment
        // never posts a refresh event.
        if (!isMainPage) {
            titleBar.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(false);
        } else {
            LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            // Sizes the placeholder view to the status bar height held by MainActivity so content
            // starts below the system bar; the params are set back on the view so the new height
            // is applied.
            mParam.height = MainActivity.statusBarHeight;
            statusBar.setLayoutParams(mParam);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Only signals that a refresh was requested; the header keeps spinning until
                    // an event with code 10003 arrives.
                    EventBus.getDefault().post(new EventBusBean<String>(0, 10004, ""));
                }
            });
            refreshLayout.setRefreshHeader(new ZGHLHeader(getActivity()));
            refreshLayout.setHeaderHeight(60);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.erweima_add:


                //检查二维码所需要的权限
                boolean bhasPer = ZGPermissionUtil.hasPermissions(this, Permission.Group.CAMERA);
                // Without camera permission the scanner is not opened on this click; the helper
                // only asks for the permission.
                if (!bhasPer) {
                    PermissionHelper.getInstance().requestQrCodePermission(getActivity());
                } else {
                    startAct(QRCodeActivity.class);
                }


                break;
            case R.id.inputno_add:

                startAct(LockNoAddActivity.class);
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        // Events with any other code are ignored here.
        switch (event.getCode()) {
            //停止刷新
            case 10003:

                refreshLayout.finishRefresh();

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of the shared instance with its views and activity; getInstance makes a new one.
        if (instance == this) {
            instance = null;
        }
    }
}
