/*
 * Shows the renewal screen for one lock and lets its manager pay to extend it or unbind it.
 * initData picks the lock from the "lock" argument, or else from the first entry of the
 * "lock_lists" JSON cached in LSSpUtil. When that lock is missing, or its Is_manager is not "Y",
 * the pay button is disabled and the unbind link is hidden. Pull-to-refresh posts an EventBus
 * event with code 10004; a later 10003 event makes the fragment reread the cached list, replace
 * currentLock with the entry that has the same guid, and close the hosting activity once that lock
 * is no longer expired. Unbinding runs through a confirm dialog, then a password dialog, then a
 * POST password check, then a DELETE unbind request.
 */
package com.unicom.lock.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.PayOrderActivity;
import com.unicom.lock.dialog.RemoveBindingDialog;
import com.unicom.lock.dialog.TwoButtonDialog;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.ZGHLHeader;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;
import com.brimetix.lscore.base.BaseFragment;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockTimeoutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared instance returned by getInstance and cleared in onDestroy.
     */
    private static LockTimeoutFragment instance;

    /**
     * Creates one shared instance on first use. Every later call returns the same fragment until it
     * is destroyed, so fields such as currentLock carry over between uses.
     */
    public static final synchronized LockTimeoutFragment getInstance() {
        if (instance == null) {
            instance = new LockTimeoutFragment();
        }
        return instance;
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locktimeout, container, false);
    }

    private LinearLayout titleBar;
    private View statusBar;
    private TextView titleText;
    private Button lockTimeoutButton;
    private TextView lockTimeoutText;
    private SmartRefreshLayout refreshLayout;

    @Override
    public void initView(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        statusBar = rootView.findViewById(R.id.status_bar);
        titleText = rootView.findViewById(R.id.title_tv);
        lockTimeoutButton = rootView.findViewById(R.id.locktimeout_btn);
        lockTimeoutButton.setOnClickListener(this);
        lockTimeoutText = rootView.findViewById(R.id.locktimeout_tv);
        lockTimeoutText.setOnClickListener(this);
        // setPaintFlags replaces the whole flag set, so the link text is drawn underlined and
        // anti-aliased.
        lockTimeoutText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        refreshLayout = rootView.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh only posts an event; the spinner keeps turning until
                // onEventMainThread receives a 10003 event and calls finishRefresh.
                EventBus.getDefault().post(new EventBusBean(0, 10004, ""));
            }
        });
        refreshLayout.setRefreshHeader(new ZGHLHeader(getActivity()));
        // SmartRefreshLayout takes this height in dp.
        refreshLayout.setHeaderHeight(60);
    }

    /**
     * Set to false only when arguments were supplied, and then the hosting activity is finished
     * after an unbind or after a renewal is detected.
     */
    private boolean fromLockList = true;
    /**
     * Stays null when there is no argument and the cached list is empty or missing; initData then
     * disables the pay button.
     */
    private LockBean.DataBean currentLock;
    @Override
    public void initData() {
        // onEventMainThread uses this Gson, so events must not arrive before initData has run.
        gson = new Gson();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The caller passes the lock as a Serializable under the key "lock"; this mode hides
            // the title bar and leaves the status bar height unchanged.
            currentLock = (LockBean.DataBean) bundle.getSerializable("lock");
            fromLockList = false;
            titleBar.setVisibility(View.GONE);
        } else {
            String lockLists = (String) LSSpUtil.get("lock_lists", "");
            if (!TextUtils.isEmpty(lockLists)) {
                // The anonymous TypeToken subclass captures the generic List type so Gson can
                // build LockBean.DataBean elements.
                List<LockBean.DataBean> lockList = gson.fromJson(lockLists, new TypeToken<List<LockBean.DataBean>>(){}.getType());
                if (lockList != null && lockList.size() >= 1) {
                    // Only the first cached lock is used; with three cached locks, index 0 is
                    // shown.
                    currentLock = lockList.get(0);
                }
            }
            if (currentLock != null) {
                titleText.setText(currentLock.getLock_name());
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            // Sizes the placeholder view to MainActivity.statusBarHeight so the title bar sits
            // below the system status bar.
            layoutParams.height = MainActivity.statusBarHeight;
            statusBar.setLayoutParams(layoutParams);
        }
        // Only an exact "Y" counts as manager. A null Is_manager, or a null lock, takes this
        // branch: the button stops responding and shows a fixed text, and the unbind link is
        // hidden.
        if (currentLock == null || !TextUtils.equals("Y", currentLock.getIs_manager())) {
            lockTimeoutButton.setClickable(false);
            lockTimeoutButton.setText("请联系管理员付费加时");
            lockTimeoutText.setVisibility(View.GONE);
        }
    }

    private Gson gson;
    @Override
    public boolean hasEventBus() {
        return true;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the handler can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean){
       // Any other event code is ignored, and the refresh spinner keeps turning.
       if (bean.getCode() == 10003) {
           String lockLists = (String) LSSpUtil.get("lock_lists", "");
           List<LockBean.DataBean> lockList = null;
           boolean refreshMe = false;
           if (!TextUtils.isEmpty(lockLists)) {
               lockList = gson.fromJson(lockLists, new TypeToken<List<LockBean.DataBean>>(){}.getType());
               if (lockList != null && lockList.size() > 0 && currentLock != null) {
                   for (int i = 0; i < lockList.size(); i++) {
                       // The loop keeps going after a match, so if two cached entries share a guid
                       // the later one becomes currentLock.
                       if (TextUtils.equals(currentLock.getLock_guid(), lockList.get(i).getLock_guid())) {
                           currentLock = lockList.get(i);
                           refreshMe = true;
                           LogUtil.e("LockTimeOutFragment", "更新锁状态 " + i);
                       }
                   }
               }
           }
           // Runs for every 10003 event, even when the cache is empty or no guid matched.
           refreshLayout.finishRefresh();
           // Closes only when a match was found and Is_expired is not exactly "Y", so a null value
           // counts as renewed. In list mode, currentLock is updated but the title text is not.
           if (refreshMe && currentLock != null && !TextUtils.equals("Y", currentLock.getIs_expired())) {
               LogUtil.e("LockTimeOutFragment", "refreshMe " + currentLock.toString());
               if (!fromLockList) {
                   getActivity().finish();
               }
           }
       }
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locktimeout_tv:
                TwoButtonDialog removebindingDialog = new TwoButtonDialog(getActivity());
                removebindingDialog.showDialog();
                // The dialog message is chosen by the current lock's Is_manager flag.
                if (TextUtils.equals(currentLock.getIs_manager(), "Y")) {
                    removebindingDialog.setMessage(getStringByID(R.string.more_removebinding_admin));
                } else {
                    removebindingDialog.setMessage(getStringByID(R.string.more_removebinding_noadmin));
                }
                removebindingDialog.setTitle(getStringByID(R.string.removebinding));
                removebindingDialog.setCancelText(getStringByID(R.string.close));
                removebindingDialog.setConfirmText(getStringByID(R.string.removebinding));
                removebindingDialog.applyTitleStyle();
                // Confirm starts the chain showPasswordDialog, then verifyPassword, then
                // removeBinding.
                removebindingDialog.setOnConfirmListener(new TwoButtonDialog.TwoButtonListener() {

                    @Override
                    public void onConfirm() {
                        showPasswordDialog();
                    }
                });
                break;
            case R.id.locktimeout_btn:
                Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                // Sends the lock as a Serializable extra under "lock", plus a "mode" extra whose
                // value is also "mode".
                intent.putExtra("mode","mode");
                intent.putExtra("lock",currentLock);
                startActivity(intent);
                break;
        }

    }

    /**
     * Kept in a field so the password-check callbacks can close the dialog or show its error line.
     */
    RemoveBindingDialog passwordDialog;

    private void showPasswordDialog() {
        passwordDialog = new RemoveBindingDialog(getActivity());
        passwordDialog.showDialog();
        passwordDialog.setOnSubmitListener(new RemoveBindingDialog.RemoveBindingListener() {
            @Override
            public void onSubmit(String password) {
                // An empty submission is ignored and the dialog stays open.
                if (!TextUtils.isEmpty(password)) {
                    verifyPassword(password);
                }
            }
        });
    }

    private void verifyPassword(String password) {
        // This progress dialog stays up through removeBinding; that method's callbacks dismiss it,
        // and so does this request's onFail.
        DialogProgress.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("pwd",password.trim());
        OkRequest(OkHttpUtil.POST, ApiUrls.URL_CHECK_PWD, map, new HttpCallBack<String>(){


            @Override
            public void onSuccess(Object ctx,int   flag, String result) {
                handleSuccess(ctx, flag, result);
            }

            public void handleSuccess(Object ctx, int flag, String result) {
                // The unbind request starts, and the password dialog closes at once, before the
                // unbind result comes back.
                removeBinding();
                passwordDialog.cancel();
            }

            @Override
            public void onFail(Object ctx, int code, String error){
                DialogProgress.dismissDialog();
                // Shows the error inside the password dialog, which stays open so the user can
                // retry.
                passwordDialog.setErrorVisible(true);
            }
        });
    }

    private void removeBinding() {
        Map<String, String> map = new HashMap<>();
        // The server request identifies the lock by uid, while the refresh matching uses guid.
        map.put("lock_uid",currentLock.getUid());
        OkRequest(OkHttpUtil.DELETE, ApiUrls.URL_UNBIND_LOCK, map, new HttpCallBack<String>(){
            @Override
            public void onSuccess(Object ctx,int   flag, String result) {
                handleSuccess(ctx, flag, result);
            }

            public void handleSuccess(Object ctx, int flag, String result) {
                // Posts the same 10004 code as pull-to-refresh, then closes the hosting activity
                // when it gave arguments (LockTimeOutActivity); the home tab stays.
                EventBus.getDefault().post(new EventBusBean(0, 10004, ""));
                showToast(getStringByID(R.string.removebinding_succ));
                DialogProgress.dismissDialog();
                if (!fromLockList) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(Object ctx, int code, String error){
                DialogProgress.dismissDialog();
                // The empty-string concatenation turns a null error into the text "null", so the
                // toast always has a string.
                showToast(error+"");
            }
        });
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
