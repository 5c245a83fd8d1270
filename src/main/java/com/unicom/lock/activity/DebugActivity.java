/*
 * Lets the user choose which server base address the app talks to. On open it reads the saved
 * choice from the "debug_sp" preference store, defaulting to the production address, and checks
 * the matching radio button. Every change of selection stores the matching address in selectedUrl.
 * The complete button clears saved preferences, restores the version code, posts event 10001,
 * saves the choice, has ApiUrls refresh its addresses and closes the screen. An event with code
 * 10007 also closes the screen.
 */
package com.unicom.lock.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.unicom.lock.R;
import com.unicom.lock.init.BaseActivity;
import com.unicom.lock.others.ApiUrls;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DebugActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup debugGroup;
    private RadioButton preRadio;
    private RadioButton devRadio;
    private RadioButton testRadio;
    private RadioButton releaseRadio;
    private Button completeButton;
    private String baseUrl = "";
    /**
     * Address to save when complete is pressed; onCheckedChanged keeps it in step with the checked
     * radio button.
     */
    private String selectedUrl = "";

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_debug);
    }

    @Override
    public void initData() {
        completeButton = findViewById(R.id.btn_debug_complete);
        debugGroup = findViewById(R.id.rg_debug);
        preRadio = findViewById(R.id.rb_debug_pre);
        devRadio = findViewById(R.id.rb_debug_dev);
        testRadio = findViewById(R.id.rb_debug_test);
        releaseRadio = findViewById(R.id.rb_debug_release);
        completeButton.setOnClickListener(this);
        debugGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initListener() {
        // 获取已经存好的地址
        baseUrl = (String) LSSpUtil.get("base_url", "http://prod.doorapp.example", "debug_sp");

        // The check-change listener registered in initData is already attached, so setChecked
        // fires onCheckedChanged and seeds selectedUrl with the saved address. If the saved value
        // matches no option, no button is checked and selectedUrl stays empty until the user picks
        // one.
        if ("http://prod.doorapp.example".equalsIgnoreCase(baseUrl)) {
            preRadio.setChecked(true);
        } else if ("http://dev.doorapp.example".equalsIgnoreCase(baseUrl)) {
            devRadio.setChecked(true);
        } else if ("http://test.doorapp.example".equalsIgnoreCase(baseUrl)) {
            testRadio.setChecked(true);
        } else if ("http://prod.doorapp.example".equalsIgnoreCase(baseUrl)) {
            releaseRadio.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_debug_complete:
                // clearAll wipes the stored preferences, and the version code is written back
                // right away so that value survives the clear.
                LSSpUtil.clearAll();
                LSSpUtil.put("sp_version_code", AppUtils.getAppVersionCode());
                EventBus.getDefault().post(new EventBusBean(0, 10001, ""));

                // base_url is written after clearAll, so the clear cannot remove the new choice,
                // and ApiUrls is refreshed only once that value is stored.
                LSSpUtil.put("base_url", selectedUrl, "debug_sp");
                ApiUrls.refreshUrls();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup view, int id) {
        switch (id) {
            case R.id.rb_debug_pre:
                selectedUrl = "http://prod.doorapp.example";
                break;
            case R.id.rb_debug_dev:
                selectedUrl = "http://dev.doorapp.example";
                break;
            case R.id.rb_debug_test:
                selectedUrl = "http://test.doorapp.example";
                break;
            case R.id.rb_debug_release:
                selectedUrl = "http://prod.doorapp.example";
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean commandBean) {
        // Only code 10007 is handled; it closes this screen.
        if (commandBean.getCode() == 10007) {
            finish();
        }
    }

}
