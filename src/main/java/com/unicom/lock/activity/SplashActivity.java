/*
 * Launch screen that restores the saved session and routes the user. It copies the stored login
 * token into the shared OkHttpUtil authorization header, then reads a separate saved login flag.
 * Without that flag it goes straight to LoginActivity; with it, it waits one second and opens
 * MainActivity. Both paths finish this activity.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.init.BaseActivity;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;

/**
 * 开机首页
 */
public class SplashActivity extends BaseActivity {

    private boolean isLogin;
    private RelativeLayout rootview;

    @Override
    public void initView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initData() {
        rootview=(RelativeLayout)findViewById(R.id.activity_sign_main);
    }

    @Override
    public void initListener() {

        // An empty default means the header is set to an empty string rather than "Bearer ".
        String localtoken= (String) LSSpUtil.get("login_token","");
        if(!TextUtils.isEmpty(localtoken)){
            localtoken="Bearer "+localtoken;
        }
        // The header is set on the shared client before any routing, so requests made from the
        // next screen already carry the token.
        OkHttpUtil.getInstance().setHead("authorization",localtoken);

        // The login flag is stored separately from the token, so the two are read independently.
        isLogin= (boolean) LSSpUtil.get("sp_islogin",false);
        checkLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("-->onResume:", getClass().getSimpleName());
    }

    private void checkLogin() {
        if(!isLogin){
            Intent signintent = new Intent(this, LoginActivity.class);
            startActivity(signintent);
            finish();
        }else{
            // The handler comes from BaseActivity. The 1000 ms delay keeps the splash layout
            // visible before the main screen opens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent messageintent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(messageintent);
                    finish();
                }
            }, 1000);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
