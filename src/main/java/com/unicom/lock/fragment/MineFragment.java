/*
 * Shows the signed-in user's account tab. initData reads the stored phone, tags crash reports with
 * it, and displays it masked. Row clicks open the add-lock, about and settings screens, or a web
 * view with the help page. The customer-service row first GETs the app config and then dials its
 * contact number, or shows a toast when none is returned.
 */
package com.unicom.lock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.unicom.lock.R;
import com.unicom.lock.activity.AboutUsActivity;
import com.unicom.lock.activity.LockAddActivity;
import com.unicom.lock.activity.SettingActivity;
import com.unicom.lock.activity.WebviewTextActivity;
import com.unicom.lock.bean.AppConfig;
import com.unicom.lock.others.ApiUrls;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.brimetix.lscore.base.BaseFragment;
import com.brimetix.lscore.others.DialogProgress;
import com.brimetix.lscore.utils.ZghlUtil;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private static MineFragment instance;

    /**
     * Creates one shared instance on first use; every later call returns the same fragment until it
     * is destroyed.
     */
    public static final synchronized MineFragment getInstance() {
        if (instance == null) {
            instance = new MineFragment();
        }
        return instance;
    }

    final String alarmChannelId = "channel_id_alarm";
    final String alarmChannelName = "门锁报警";

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    public TextView phoneText;
    public RelativeLayout addLockLayout;
    public RelativeLayout userHelpLayout;
    public RelativeLayout aboutUsLayout;
    public RelativeLayout settingLayout;
    public TextView testInfoText;
    private RelativeLayout serverPhoneLayout;

    @Override
    public void initView(View rootView) {
        phoneText = rootView.findViewById(R.id.mine_phone);
        testInfoText = rootView.findViewById(R.id.test_info);
        addLockLayout = rootView.findViewById(R.id.mine_addlock);
        addLockLayout.setOnClickListener(this);
        userHelpLayout = rootView.findViewById(R.id.mine_uesrhelp);
        userHelpLayout.setOnClickListener(this);
        aboutUsLayout = rootView.findViewById(R.id.mine_aboutus);
        aboutUsLayout.setOnClickListener(this);
        settingLayout = rootView.findViewById(R.id.mine_setting);
        settingLayout.setOnClickListener(this);
        serverPhoneLayout = rootView.findViewById(R.id.mine_server_phone);
        serverPhoneLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String phone = (String) LSSpUtil.get("user_phone", "");
        // Crash reports get the unmasked phone plus "_user"; with no stored phone the id is just
        // "_user".
        CrashReport.setUserId(phone + "_user");
        // Only an 11-character phone is masked, for example "13812345678" becomes "138****5678";
        // any other length is shown as stored.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        }
        phoneText.setText(phone);
        resetState();
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_addlock:
                startAct(LockAddActivity.class);
                break;
            case R.id.mine_uesrhelp:
                // The web view screen takes its title and page address from the "title" and "url"
                // extras.
                Intent intent = new Intent(getActivity(), WebviewTextActivity.class);
                intent.putExtra("title", getString(R.string.user_help));
                intent.putExtra("url", ApiUrls.URL_USER_HELP);
                startActivity(intent);
                break;
            case R.id.mine_aboutus:
                startAct(AboutUsActivity.class);
                break;
            case R.id.mine_setting:
                startAct(SettingActivity.class);
                break;
            case R.id.mine_server_phone:
                callCustomerService();
                break;
        }
    }

    private void callCustomerService(){
        // The progress dialog stays up until one of the request callbacks dismisses it.
        DialogProgress.showDialog(getActivity());
        // A GET with no parameters.
        OkRequest(OkHttpUtil.GET, ApiUrls.URL_APP_CONFIG, null, new HttpCallBack<AppConfig>() {
            @Override
            public void onSuccess(Object ctx,int   flag, AppConfig result) {
                handleSuccess(ctx, flag, result);
            }
            public void handleSuccess(Object ctx, int flag,AppConfig appConfig) {
                DialogProgress.dismissDialog();
                // A null config or an empty contact gives a toast instead of a dial attempt.
                if (appConfig == null || TextUtils.isEmpty(appConfig.getContact())) {
                    showToast("未获取到客户电话，无法呼叫");
                } else {
                    // Passes the contact string from the server straight to ZghlUtil.dial.
                    ZghlUtil.dial(appConfig.getContact());
                }
            }

            @Override
            public void onFail(Object ctx, int code, String error){
                // Dismisses the progress dialog and shows the server's error text as a toast.
                DialogProgress.dismissDialog();
                showToast(error);
            }
        });
    }

    private void resetState() {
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
