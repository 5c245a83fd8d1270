/*
 * Shows the app's version name and a title-bar link that opens the user agreement in a web view
 * screen, and closes itself when an EventBus event with code 10007 arrives. The version view is
 * looked up in initData and filled in initListener, so initData must run before initListener or
 * the text call fails on a null view.
 */
package com.unicom.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutUsActivity extends TitleBarActivity {

    private TextView versionText;

    /**
     * Registers this screen with EventBus so onEventMainThread receives events.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_about_us);
        setTitleText(getString(R.string.about_us));

        // The right button passes the agreement's title and URL as the "title" and "url" extras,
        // which WebviewTextActivity reads by those keys.
        setRightButtonColored(getString(R.string.user_agreement), R.color.black_666, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this , WebviewTextActivity.class);
                intent.putExtra("title",getString(R.string.user_agreement));
                intent.putExtra("url",ApiUrls.USER_AGREEMENT_URL);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        versionText = (TextView) findViewById(R.id.app_version);
    }

    @Override
    public void initListener() {
        // The "V " prefix is always shown; if the lookup fails the screen reads just "V ", and a
        // version name of 2.1.0 reads "V 2.1.0".
        versionText.setText("V " + getVersionName(activity));
    }

    /**
     * 用于获取当前应用的versionName
     * @param context
     * @return 当前应用的versionName
     */
    public static String getVersionName(Context context) {
        // Starts empty so a failed package lookup still returns an empty string rather than null.
        String versionName="";
        try {
// ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName from PackageInfo is turned into an empty string, so
            // callers never get null.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            // The exception is only logged; the method then returns whatever versionName holds,
            // which is still "" when the lookup threw.
            LogUtil.e("VersionInfo", "Exception"+ e);
        }
        return versionName;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Any other event code is ignored.
        if (eventBusBean.getCode() == 10007) {
            finish();
        }
    }
}
