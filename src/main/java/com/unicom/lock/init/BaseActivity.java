/*
 * Base class for the app's screens that sets up shared per-screen state in onCreate and tears it
 * down in onDestroy: a Handler, optional EventBus registration, an optional home-key receiver and
 * the shared HTTP helper. Subclasses supply initView, initData and initListener, and onCreate
 * calls them in that order when isAutoInit returns true. onResume restarts the websocket service
 * controller whenever a saved login flag is set. request attaches the stored bearer token as a
 * header, transforms the parameters and turns failures into toasts or into closing the screen. The
 * class also hides the keyboard on taps outside the focused EditText and pins resources to a
 * default configuration.
 */
package com.unicom.lock.init;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.websocket.ServiceController;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.HttpCallBackForFail;
import com.fenlanor.zgcore.http.HttpCode;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.RequestParameterUtil;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;
import com.brimetix.lscore.others.CusttomToast;
import com.brimetix.lscore.others.DialogProgress;
import com.brimetix.lscore.others.DialogToast;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate. It runs the delayed dialog dismissal, and onDestroy clears its messages
     * with what 0.
     */
    public Handler handler;
    /**
     * Set to this in onCreate, and read later by the dialog runnable and the request failure
     * callback.
     */
    protected Activity activity;
    /**
     * True only between onResume and onPause, so other code can tell whether this screen is in the
     * foreground.
     */
    public boolean resumed;

    /**
     * Shared helper instance. onDestroy cancels its requests by this activity as tag.
     */
    private OkHttpUtil httpUtil;

    private HomeKeyReceiver homeKeyReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE must be requested before any content view is set, which is why it runs
        // before initView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        handler = new Handler();

        // onDestroy repeats the isEventBusEnabled check to decide whether to unregister, so an
        // override must return the same value for the whole life of the screen.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }

        // onDestroy checks isHomeKeyListening again before unregistering, so an override must also
        // return a constant value.
        if (isHomeKeyListening()) {
            homeKeyReceiver = new HomeKeyReceiver(this);
            homeKeyReceiver.register();
        }
        activity = this;
        LogUtil.e("-->ActivityName:", this.getClass().getSimpleName());
        // httpUtil is set before the init hooks run, because initData may call request, which uses
        // it.
        httpUtil = OkHttpUtil.getInstance();

        // Subclasses that return false, as TitleBarActivity does, must call the three hooks
        // themselves.
        if (isAutoInit()) {
            initView();
            initData();
            initListener();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The stored flag is cast to boolean. ServiceController.start is called on every resume
        // while it is true.
        if ((boolean) LSSpUtil.get("sp_islogin", false)) {
            ServiceController.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // homeKeyReceiver is non-null only if onCreate created it.
        if (isHomeKeyListening() && homeKeyReceiver != null) {
            homeKeyReceiver.unregister();
        }
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }

        DialogToast.dismissDialog();
        DialogProgress.dismissDialog();
        // Only messages with what 0 are removed. Posted Runnables, such as the one in
        // showMessageDialog, stay queued, which is why that Runnable checks isFinishing.
        handler.removeMessages(0);
        // Only requests tagged with this activity are cancelled. A request sent through the
        // five-argument request with another tag keeps running.
        httpUtil.cancelTag(this);

    }

    // 使用默认配置，不跟随系统的字体缩放等设置
    @Override
    public Resources getResources() {
        // Every call applies a fresh default Configuration to the shared Resources, so text size
        // stays at the default font scale whatever the system setting is.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * 关闭当前页面
     */
    public void closeActivity() {
        this.finish();
    }

    /**
     * 显示Toast
     *
     * @param content
     */
    public void showToast(String content) {
        Toast.makeText(BaseActivity.this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示对话框
     *
     * @param message 消息
     * @param type    类型
     */
    public void showMessageDialog(String message, int type) {
        // The dialog is dismissed after 1000 ms unless the screen is already finishing.
        DialogToast.showDialog(this, message, type);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 页面已销毁, 不再执行任何操作
                if (!activity.isFinishing()) {
                    DialogToast.dismissDialog();
                }
            }
        }, 1000);
    }

    /**
     * 跳转到其他页面
     *
     * @param cls 类
     */
    public void openActivity(Class cls) {
        Intent i = new Intent(BaseActivity.this, cls);
        startActivity(i);
    }

    /**
     * 跳转到其他页面，同时传递一个字符串参数
     */
    public void openActivityWithExtra(Class cls, String extraKey, String extra) {
        Intent i = new Intent(BaseActivity.this, cls);
        i.putExtra(extraKey, extra);
        startActivity(i);
    }

    /**
     * 获取字符
     *
     * @param resId
     * @return
     */
    public String getResString(int resId) {
        return getResources().getString(resId);
    }



    /**
     * 获取颜色
     */
    public int getColorRes(int colorId) {
        return ContextCompat.getColor(BaseActivity.this, colorId);
    }

    /**
     * 点击不是输入框，隐藏输入法
     *
     * @param ev
     * @return
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined. The event always goes on to super, so hiding the keyboard
        // never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 获取当前拥有焦点的控件
            View v = getCurrentFocus();
            // 判断用户的点击事件是否发生在EditText以外的区域
            if (isTouchOutsideEditText(v, ev)) {
                this.hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isTouchOutsideEditText(View vView,
                                           MotionEvent event) {
        // Returns false when nothing has focus or the focus is not an EditText, and then the
        // keyboard is left alone. Example: an EditText at left 100, top 200, width 300, height 50
        // gives right 400 and bottom 250. A tap at x 100 counts as outside because the edge tests
        // are inclusive.
        if (vView != null && (vView instanceof EditText)) {
            int[] l = {0, 0};
            vView.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + vView.getHeight(), right = left + vView.getWidth();
            return event.getX() <= left || event.getX() >= right || event.getY() <= top || event.getY() >= bottom;
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token, which a view without a window returns, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 抽象方法
     */
    public abstract void initView();

    /**
     * Runs after initView and before initListener, whether BaseActivity or a subclass makes the
     * calls.
     */
    public abstract void initData();

    public abstract void initListener();

    /**
     * 是否开启eventbus
     *
     * @return
     */
    public boolean isEventBusEnabled() {
        // Returning true registers the screen with the default EventBus in onCreate. Such a
        // subclass needs at least one subscriber method, because EventBus rejects a class that has
        // none.
        return false;
    }

    /**
     * 是否开启home
     *
     * @return
     */
    public boolean isHomeKeyListening() {
        // Returning true installs HomeKeyReceiver, which finishes the screen when the home key is
        // pressed.
        return false;
    }

    /**
     *  是否自动初始化UI、数据请求和监听方法的调用，子类可重写
     * @return
     */
    public boolean isAutoInit() {
        return true;
    }


    /**
     * 网络请求
     **/
    public <T> void request(int method, String requestUrl, Map<String, String> params, HttpCallBack<T> callBack) {
        // Uses this activity as the tag, so onDestroy cancels the request.
        request(this, method, requestUrl, params, callBack);
    }

    public <T> void request(Object tag, int method, String requestUrl, Map<String, String> params, HttpCallBack<T> callBack) {
        // "Bearer " is added only to a non-empty stored token. Without a token, an empty
        // authorization header is sent.
        String token = (String) LSSpUtil.get("login_token", "");
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer " + token;
        }
        // The header is set on the shared helper right before each request, so the most recently
        // stored token is used.
        OkHttpUtil.getInstance().setHead("authorization", "" + token);
        // Null parameters become an empty map. Non-empty ones are logged as JSON under the method
        // number and then passed through RequestParameterUtil. An empty map is sent as it is.
        if (params == null) {
            params = new HashMap<>();
        } else if (params.size() != 0) {
            Gson gson = new Gson();
            LogUtil.d(method + "", gson.toJson(params));
            params = RequestParameterUtil.requestParameter(params);
        }
        // On PARSE_JSON_ERR every screen except MainActivity closes itself, so MainActivity stays open.
        httpUtil.request(tag, method, requestUrl, params, callBack, new HttpCallBackForFail() {
            @Override
            public void onFail(Object id, int responseCode, String msg, int type) {
                        /*-1，网络没有连接
                          -2，认证失败，需要重新认证
                          其他的，服务器繁忙*/
                if (type == HttpCode.NO_NETWORK) {
                    CusttomToast.makeText(BaseActivity.this, getResString(R.string.netnot_use));
                } else if (type == HttpCode.PARSE_JSON_ERR) {
                    if (!(activity instanceof MainActivity)) {
                        BaseActivity.this.finish();
                    }
                } else {
                    CusttomToast.makeText(BaseActivity.this, getResString(R.string.net_busy));
                }
            }
        });
    }



    /**
     * Closes its activity when the system reports the home key. The recent-apps reason is
     * recognised but does nothing. unregister must use the same context as register.
     */
    public class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * The extra key, and the two values it can hold, carried by ACTION_CLOSE_SYSTEM_DIALOGS.
         */
        String SYSTEM_REASON_KEY = "reason";
        String VALUE_HOMEKEY = "homekey";
        String VALUE_RECENT_APPS = "recentapps";
        private Context context;

        public HomeKeyReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON_KEY);
                // TextUtils.equals accepts a null reason, so a broadcast without the extra matches
                // neither branch.
                if (TextUtils.equals(reason, VALUE_HOMEKEY)) {
                    //表示按了home键,程序直接进入到后台
                    closeActivity();
                } else if (TextUtils.equals(reason, VALUE_RECENT_APPS)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            }
        }

        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Registers this receiver dynamically for close-system-dialogs broadcasts on the
            // stored context.
            context.registerReceiver(this, intentFilter);
        }

        public void unregister() {
            context.unregisterReceiver(this);
        }

    }


}
