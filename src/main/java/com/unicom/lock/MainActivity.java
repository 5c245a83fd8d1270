/*
 * Hosts the two-tab home screen: the first tab's fragment is picked from the user's lock list, and
 * the second tab always holds MineFragment. At start, a cached list from LSSpUtil key "lock_lists"
 * fills the tabs at once. A network request then replaces that list and refreshes the cache, and
 * both paths go through updateFragments, which rebuilds the fragments list and hands off to
 * switchToTab. EventBus codes drive a refresh, a cache reload, finishing and a forced logout, and
 * the logout dialog feeds back into the same handler. Start-up also stores a value under
 * "user_totp", deletes a downloaded file and starts ServiceController.
 */
package com.unicom.lock;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unicom.lock.activity.LoginActivity;
import com.unicom.lock.bean.LogoutMsg;
import com.unicom.lock.dialog.MessageDialog;
import com.unicom.lock.fragment.AddLockFragment;
import com.unicom.lock.fragment.LockListFragment;
import com.unicom.lock.fragment.LockPageFragment;
import com.unicom.lock.fragment.LockTimeoutFragment;
import com.unicom.lock.fragment.MineFragment;
import com.unicom.lock.init.BaseActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.DateUtils;
import com.unicom.lock.others.NetworkChangeReceiver;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.websocket.ServiceController;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.TOTP;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;
import com.brimetix.lscore.others.DialogProgress;
import com.brimetix.lscore.utils.SpanUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private RadioButton lockRadio;
    /**
     * After updateFragments this always holds exactly two entries: index 0 is the lock-tab
     * fragment and index 1 is MineFragment, and switchToTab relies on that order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * switchToTab refreshes this from getVisibleFragment before each use, so it mostly mirrors
     * what the fragment manager shows; clearFragmentState resets it to null.
     */
    private Fragment currentFragment;

    /**
     * Starts true and turns false only when a cached list was shown, so the first request shows
     * the blocking progress dialog only when nothing was cached.
     */
    private boolean showProgress = true;
    MessageDialog logoutDialog;//退出登录的dialog
    /**
     * Static and shared by every instance; only the initial 0 triggers a lookup, so a -1 from a
     * failed lookup is kept.
     */
    public static int statusBarHeight;
    private String totpPassword;
    private Gson gson;
    /**
     * Set by event 10004 so that the next request result, success or failure, shows one toast and
     * clears the flag.
     */
    private boolean refreshPending;

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        //注册广播监听
        IntentFilter intentFilter = new IntentFilter();
        // The receiver registered here is unregistered in onDestroy.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void initData() {
        tabGroup = (RadioGroup) findViewById(R.id.radio_group);
        lockRadio = (RadioButton) findViewById(R.id.radio_lock);
        fragmentManager = getSupportFragmentManager();
        // Set before any tab is checked, so the setChecked call in updateFragments reaches
        // onCheckedChanged.
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initListener() {
        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarHeight();
        }
        // gson must exist before loadCachedLockList and the request callback use it.
        gson = new Gson();
        // updateFragments reads tabGroup and lockRadio, so initData must have run before this; the
        // cache load goes first so that it can turn showProgress off before the request.
        loadCachedLockList();
        requestLockList(showProgress);

        String user_phone = (String) LSSpUtil.get("user_phone", "");
        // For a stored phone of "12345678901", the value becomes "8901" followed by
        // TOTP.getTotpPsd of the full number; a missing value or one shorter than four characters
        // gets the fixed eight-character string instead.
        if (user_phone == null || user_phone.length() < 4) {
            totpPassword = "00000000";
        } else {
            totpPassword = user_phone.substring(user_phone.length() - 4, user_phone.length());
            totpPassword = totpPassword + TOTP.getTotpPsd(user_phone);
        }
        LSSpUtil.put("user_totp", totpPassword);
        //删除下载目录下当前版本的旧安装包
        deleteOldApk();
        //初始化websocket
        ServiceController.start();
    }

    private void deleteOldApk() {
        // Builds the external storage root, then "/DownLoad/", a fixed prefix and the current
        // version name; only a file with exactly that name is deleted, and a missing file is
        // skipped.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String saveFileName = savePath + "/DownLoad/" + "UnicomLock_v" + AppUtils.getAppVersionName();
        File apk = new File(saveFileName);
        LogUtil.e("deleteOldApk", saveFileName);
        if (apk.exists()) {
            apk.delete();
        }
    }

    private void loadCachedLockList() {
        String cached = (String) LSSpUtil.get("lock_lists", "");
        // When nothing has been cached yet, the tabs stay unbuilt until the request returns.
        if (!TextUtils.isEmpty(cached)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // LockBean.DataBean objects for the list.
            Type type = new TypeToken<List<LockBean.DataBean>>() {
            }.getType();
            List<LockBean.DataBean> list = gson.fromJson(cached, type);
            // A null parse result leaves showProgress true, so the request still shows its
            // progress dialog.
            if (list != null) {
                updateFragments(list);
                showProgress = false;
            }
        }
    }

    /**
     * Posts to ApiUrls.LOCK_LIST with no body. showLoading both shows the progress dialog and
     * decides whether a failure may replace the tabs; at start it is true only when no cached list
     * was shown.
     */
    private void requestLockList(final boolean showLoading) {
        if (showLoading) {
            DialogProgress.showDialog(this, "");
        }
        request(OkHttpUtil.POST, ApiUrls.LOCK_LIST, null, new HttpCallBack<LockBean>() {
            @Override
            public void onSuccess(Object o, int i, LockBean lockBean) {
                // Caches the data list as JSON so the next start, or event 10005, can rebuild the
                // tabs without the network.
                LSSpUtil.put("lock_lists", gson.toJson(lockBean.getData()));
                updateFragments(lockBean.getData());
                DialogProgress.dismissDialog();
                if (refreshPending) {
                    refreshPending = false;
                    showToast(getResString(R.string.data_fresh_ok));
                }
                // Code 10003 is posted with "onSuccess" here and "onFail" below, so subscribers
                // hear that the request finished either way.
                EventBus.getDefault().post(new EventBusBean(0, 10003, "onSuccess"));
            }

            @Override
            public void onFail(Object o, int i, String s) {
                // With a cached list already on screen, a failure keeps it; only without one does
                // the null list put AddLockFragment in the first tab.
                if (showLoading) {
                    updateFragments(null);
                    DialogProgress.dismissDialog();
                }
                if (refreshPending) {
                    refreshPending = false;
                    showToast(s);
                }
                EventBus.getDefault().post(new EventBusBean(0, 10003, "onFail"));
            }
        });
    }

    /**
     * A null or empty list gives AddLockFragment. One lock gives LockTimeoutFragment when its
     * is_expired is "Y" and LockPageFragment otherwise, and two or more locks give
     * LockListFragment. For example, one lock with is_expired "N" yields [LockPageFragment,
     * MineFragment].
     */
    private void updateFragments(List<LockBean.DataBean> list) {
        fragments.clear();
        // Must run before switchToTab so that the new first-tab fragment is added fresh, not
        // merely shown.
        clearFragmentState();

        if (list == null || list.size() == 0) {
            fragments.add(AddLockFragment.getInstance());
        } else if (list.size() == 1) {
            //单锁界面，检查是否过期
            if (TextUtils.equals("Y", list.get(0).getIs_expired())) {
                //锁已过期
                fragments.add(LockTimeoutFragment.getInstance());
            } else {
                // 锁未过期
                fragments.add(LockPageFragment.getInstance());
            }
        } else if (list.size() > 1) {
            fragments.add(LockListFragment.getInstance());
        }
        fragments.add(MineFragment.getInstance());

        // When the lock tab is already checked, setChecked would not fire onCheckedChanged, so the
        // switch is made directly. Otherwise, checking the lock button fires it and switchToTab(0)
        // runs from there. Either way the screen returns to the first tab, even from the mine tab.
        if (tabGroup.getCheckedRadioButtonId() == R.id.radio_lock) {
            switchToTab(0);
        } else {
            lockRadio.setChecked(true);
        }
    }

    private void clearFragmentState() {
        // The tab fragments are shared instances: removing them now makes the next add build
        // their views again from the current lock list.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment.getId() == R.id.framelayout) {
                transaction.remove(fragment);
            }
        }
        // commitNow applies the removals at once, so isAdded is false for them when switchToTab
        // runs right after. The state-loss variant lets this run after the activity state was
        // saved, as from a late network callback.
        transaction.commitNowAllowingStateLoss();
        currentFragment = null;
    }

    /**
     * RadioButton点击监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only these two ids switch tabs; any other id is ignored.
        switch (checkedId) {
            case R.id.radio_lock:
                //Tab1 （Home）
                switchToTab(0);//选择界面显示
                break;
            case R.id.radio_mine:
                //Tab2 （mine）
                switchToTab(1);//显示我的界面
                break;
        }
    }

    private NetworkChangeReceiver networkReceiver;

    private void switchToTab(int index) {
        // Read from the fragment manager, so after clearFragmentState it is null when no tab
        // fragment is visible.
        currentFragment = getVisibleFragment();
        // Before the first updateFragments the list is empty, so tab clicks do nothing.
        if (fragments == null || fragments.size() < 2) {
            return;
        }
        Fragment switchTo = fragments.get(index);
        if (currentFragment == switchTo) return;

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment not yet added goes into R.id.framelayout, while the old one is hidden, not
        // removed; switching back then only shows it and keeps its view.
        if (!switchTo.isAdded()) {
            if (currentFragment == null) {
                transaction.add(R.id.framelayout, switchTo);
            } else {
                transaction.hide(currentFragment).add(R.id.framelayout, switchTo);
            }
        } else {
            transaction.hide(currentFragment).show(switchTo);
        }
        currentFragment = switchTo;
        // Commits asynchronously; currentFragment is already updated so it names the new tab.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns the first fragment that is added and visible, or null; tabs hidden by switchToTab do
     * not count.
     */
    public Fragment getVisibleFragment() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    private int getStatusBarHeight() {
        int result = -1;
        // Looks up the platform dimension by name; an id of 0 means not found and leaves the
        // result at -1.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * EventBus接收通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean data) {
        // Codes not listed here are ignored.
        int type = data.getCode();
        switch (type) {
            case 10001:
                // A non-empty payload is parsed as LogoutMsg and shown with its login time and
                // phone, and stored state is cleared, but the activity stays open until the user
                // confirms. Confirming posts 10001 with an empty string, which lands in the else
                // branch, opens LoginActivity and finishes.
                if (!TextUtils.isEmpty((String) data.getData())) {
                    LogoutMsg logoutMsg = JSON.parseObject((String) data.getData(), LogoutMsg.class);
                    //弹窗提示
                    showLogoutDialog(logoutMsg.getUser_login_time(), logoutMsg.getClient_mobile());
                    //退出登录，清除登录状态
                    LSSpUtil.clearAll();
                    ServiceController.stop();
                } else {
                    //退出登录，清除登录状态
                    LSSpUtil.clearAll();
                    ServiceController.stop();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
                break;
            case 10004:
                // Manual refresh: no progress dialog, and refreshPending makes the callback show a
                // result toast.
                refreshPending = true;
                requestLockList(false);
                break;
            case 10005:
                //加载缓存的锁列表
                loadCachedLockList();
                break;
            case 10007:
                //结束MainActivity
                finish();
                break;
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish this activity; it brings up the home screen, so the activity keeps
        // running in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 将app隐藏
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // 设置flag
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //设置类别为桌面
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    //退出登录弹窗
    private void showLogoutDialog(long loginTime, String phoneNo) {
        // The message reads hint1, the formatted login time, hint2, the phone padded with spaces,
        // then hint3, and the time and the phone each get the #333333 color. loginTime + "" turns
        // the long into the String that DateUtils takes.
        SpannableStringBuilder spannableString = new SpanUtils()
                .append(getResources().getString(R.string.logout_msg_hint1))
                .append(DateUtils.formatTimestampToDateTime(loginTime + ""))
                .setForegroundColor(Color.parseColor("#333333"))
                .append(getResources().getString(R.string.logout_msg_hint2))
                .append(" " + phoneNo + " ")
                .setForegroundColor(Color.parseColor("#333333"))
                .append(getResources().getString(R.string.logout_msg_hint3))
                .create();
        // Created once and reused; its confirm posts an empty 10001 event, which sends the user to
        // LoginActivity.
        if (logoutDialog == null) {
            logoutDialog = new MessageDialog(this);
            logoutDialog.setOnConfirmListener(new MessageDialog.MessageDialogListener() {
                @Override
                public void onConfirm() {
                    EventBus.getDefault().post(new EventBusBean(0, 10001, ""));
                }
            });
        }
        // A second event that arrives while the dialog is open does not show it again.
        if (!logoutDialog.isShowing()) {
            logoutDialog.showMessage(getResString(R.string.logout_title), spannableString, getResString(R.string.msg_i_know));
        }
    }
}
