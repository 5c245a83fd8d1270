/*
 * Hosts LockTimeoutFragment in a single container. It titles the screen with the lock's name and
 * passes the intent's "lock" extra to the fragment as its "lock" argument.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.unicom.lock.R;
import com.unicom.lock.fragment.LockTimeoutFragment;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.requestbean.LockBean;

public class LockTimeOutActivity extends TitleBarActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment);

    }

    @Override
    public void initData() {
        LockTimeoutFragment lf = new LockTimeoutFragment();
        Intent intent = getIntent();
        LockBean.DataBean lockBean = (LockBean.DataBean) intent.getSerializableExtra("lock");
        // The "lock" extra must be present. A missing extra leaves lockBean null, and this call
        // then throws.
        setTitleText(lockBean.getLock_name());
        Bundle data = new Bundle();
        data.putSerializable("lock", lockBean);
        lf.setArguments(data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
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
}
