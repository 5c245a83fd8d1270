/*
 * Hosts AddLockFragment in a screen titled for adding a lock, placing it in the framelayout
 * container when the view is built.
 */
package com.unicom.lock.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.unicom.lock.R;
import com.unicom.lock.fragment.AddLockFragment;
import com.unicom.lock.init.TitleBarActivity;

public class LockAddActivity extends TitleBarActivity {

    public void initContentView() {
        setContentView(R.layout.activity_fragment);
        setTitleText(getResString(R.string.add_lock));
    }

    @Override
    public void initView() {
        initContentView();
        AddLockFragment addLockFragment = new AddLockFragment();
        Bundle args = new Bundle();
        // isMainPage is passed to the fragment as false, in its arguments, before the transaction
        // commits.
        args.putBoolean("isMainPage", false);
        addLockFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, addLockFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void initListener() {
    }

}
