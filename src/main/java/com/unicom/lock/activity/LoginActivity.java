/*
 * Login screen with two tabs, one for login and one for registration, each backed by a fragment.
 * Both fragments stay in the container once added and are switched by hiding one and showing the
 * other. tabIndex (1 or 2) tracks the selected tab for the header styling, while switchTab takes 0
 * or 1 as an index into the fragments list. Tapping the already selected tab does nothing. A
 * separate test entry opens DebugActivity.
 */
package com.unicom.lock.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.fragment.LoginFragment;
import com.unicom.lock.fragment.RegistFragment;
import com.unicom.lock.init.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {
    /**
     * Uses 1 for login and 2 for register. This is one more than the matching index in fragments.
     */
    private int tabIndex = 1;

    private TextView loginText;
    private ImageView loginIcon;
    private LinearLayout loginTab;

    private TextView registText;
    private ImageView registIcon;
    private LinearLayout registTab;
    private LinearLayout testTab;

    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);

    }

    @Override
    public void initData() {
        loginText = findViewById(R.id.login_login_tv);
        loginIcon = findViewById(R.id.login_login_img);
        loginTab = findViewById(R.id.login_login_lin);

        registText = findViewById(R.id.login_regist_tv);
        registIcon = findViewById(R.id.login_regist_img);
        registTab = findViewById(R.id.login_regist_lin);
        testTab = findViewById(R.id.login_test);

        fragmentManager = getSupportFragmentManager();
        fragments.add(LoginFragment.getInstance());
        fragments.add(RegistFragment.getInstance());
        // On the first call no fragment is visible yet, so the login fragment is simply added.
        switchTab(0);
    }

    @Override
    public void initListener() {
        testTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(DebugActivity.class);
            }
        });
        loginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabIndex == 2) {
                    tabIndex = 1;
                    loginText.setTextColor(getResources().getColor(R.color.white));
                    registText.setTextColor(getResources().getColor(R.color.color_9dd2fb));
                    loginIcon.setVisibility(View.VISIBLE);
                    registIcon.setVisibility(View.GONE);

                    switchTab(0);
                }
            }
        });

        registTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabIndex == 1) {
                    tabIndex = 2;
                    loginText.setTextColor(getResources().getColor(R.color.color_9dd2fb));
                    registText.setTextColor(getResources().getColor(R.color.white));
                    loginIcon.setVisibility(View.GONE);
                    registIcon.setVisibility(View.VISIBLE);

                    switchTab(1);
                }
            }
        });
    }

    private void switchTab(int selectedIndex) {
        // The current fragment is recomputed from the manager on each call, so the value stored at
        // the end of the previous call is not used.
        currentFragment = findVisibleFragment();
        Fragment targetFragment = fragments.get(selectedIndex);
        if (currentFragment == targetFragment) {
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment is added on its first visit and shown afterwards. Hidden fragments stay added
        // and keep their state.
        if (!targetFragment.isAdded()) {
            if (currentFragment == null) {
                transaction.add(R.id.framelayout, targetFragment);
            } else {
                transaction.hide(currentFragment).add(R.id.framelayout, targetFragment);
            }
        } else {
            // This branch relies on a visible fragment existing. Otherwise hide gets null.
            transaction.hide(currentFragment).show(targetFragment);
        }

        currentFragment = targetFragment;
        // commit runs asynchronously, so the visibility that findVisibleFragment sees changes only
        // once the transaction executes.
        transaction.commit();
    }

    public Fragment findVisibleFragment() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            // Returns the first visible fragment in the manager's list and skips null entries. It
            // returns null when none is visible.
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
