/*
 * Hosts LockPageFragment in a single container and passes the intent's "lock" extra to it as the
 * fragment's "lock" argument. isEventBusEnabled returns true, and the subscriber method finishes
 * the activity when an event with code 10001 arrives on the main thread.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.unicom.lock.R;
import com.unicom.lock.fragment.LockPageFragment;
import com.unicom.lock.init.BaseActivity;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.EventBusBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockPageActivity extends BaseActivity {

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment);

    }

    @Override
    public void initData() {
        LockPageFragment lf = new LockPageFragment();
        Intent intent = getIntent();
        LockBean.DataBean lockBean = (LockBean.DataBean) intent.getSerializableExtra("lock");
        Bundle data = new Bundle();
        data.putSerializable("lock", lockBean);
        lf.setArguments(data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment the container already holds, so only one
        // LockPageFragment is attached there.
        transaction.replace(R.id.framelayout, lf);
        transaction.commit();
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        // Code 10001 is the only event code handled here. Other codes are ignored.
        if (event.getCode() == 10001) {
            finish();
        }
    }
}
