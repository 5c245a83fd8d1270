package com.unicom.lock.account;

import android.view.ViewGroup;

import com.unicom.lock.AppRunner;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.fragment.MineFragment;

/** Steps the account tests share: signing in through the login screen and opening the Mine tab. */
final class Steps {

    private Steps() {
    }

    /** Launches the app, signs in on the login screen and waits for the home screen. */
    static void signIn(AppRunner app, String phone, String pwd) {
        app.launch();
        app.type(R.id.login_login_phone, phone);
        app.type(R.id.login_login_pwd, pwd);
        app.click(R.id.login_login_btn);
        app.waitFor(() -> app.top() instanceof MainActivity);
    }

    /** Signs in and shows the Mine tab, once the lock list has filled the tabs. */
    static void openMine(AppRunner app, String phone, String pwd) {
        signIn(app, phone, pwd);
        app.waitFor(() -> ((ViewGroup) app.top().findViewById(R.id.framelayout)).getChildCount() > 0);
        app.click(R.id.radio_mine);
        app.waitFor(() -> MineFragment.getInstance().isVisible());
    }
}
