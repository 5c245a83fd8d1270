/*
 * Settings menu: the login-password row opens ModifyPWDActivity. The open-lock row opens
 * OpenLockCheckActivity with type 1 or OpenLockCheckManageActivity, chosen by the stored
 * "sp_is_lock_pwd" flag. The red title button posts event 10001 and closes the screen, and event
 * 10002 also closes it.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.utils.LSSpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends TitleBarActivity implements View.OnClickListener{

    public RelativeLayout loginPwdItem,openLockItem;

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
        setTitleText(getResString(R.string.setting));
        // Logout here only posts code 10001 and closes this screen; the rest of the logout is left
        // to whoever handles that event.
        setRightButtonColored(getResString(R.string.login_out), R.color.red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusBean<String>(0, 10001,""));
                finish();
            }
        });

    }

    @Override
    public void initData() {
        loginPwdItem = (RelativeLayout) findViewById(R.id.setting_login_pwd);
        loginPwdItem.setOnClickListener(this);
        openLockItem = (RelativeLayout) findViewById(R.id.setting_open_lock);
        openLockItem.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_login_pwd://登录密码
                openActivity(ModifyPWDActivity.class);
                break;
            case R.id.setting_open_lock://开锁密码
                // The flag defaults to "N" when not stored; "N" opens the check screen with type
                // 1, and any other value opens the manage screen.
                if (TextUtils.equals((String) LSSpUtil.get("sp_is_lock_pwd","N"), "N")){
                    Intent intent = new Intent(this,OpenLockCheckActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }else{
                    openActivity(OpenLockCheckManageActivity.class);
                }
                break;
            default:
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Code 10002 closes this screen; other codes are ignored.
        if (bean.getCode() == 10002) {
            finish();
        }
    }

}
