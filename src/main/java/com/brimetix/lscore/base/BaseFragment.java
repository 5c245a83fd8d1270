/*
 * Gives fragments a shared skeleton. onCreateView calls the subclass hooks setRootView, initView
 * and initData in that order, and setUserVisibleHint runs onLazyLoad once, the first time the
 * fragment is both resumed and visible. onAttach and onDestroy pair EventBus registration when
 * hasEventBus returns true. onDestroy also closes the shared DialogToast and DialogProgress,
 * clears handler messages and cancels HTTP calls tagged with this fragment. OkRequest sets a
 * bearer authorization header from the stored login token, rewrites non-empty parameters through
 * RequestParameterUtil and shows a rate-limited CusttomToast on failure.
 */
package com.brimetix.lscore.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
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

public abstract class BaseFragment extends Fragment {

    protected Activity mContext;
    private Handler handler;
    /**
     * Cleared on the first lazy load, so onLazyLoad runs at most once per fragment instance.
     */
    private boolean mIsFirstVisible = true;

    public abstract View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View mRootView);

    public abstract void initData();

    public abstract void onLazyLoad();


    /**
     * Subclasses return true to be registered with the default EventBus in onAttach and
     * unregistered in onDestroy. Both calls check this method, so it should return the same value
     * each time.
     */
    public boolean hasEventBus() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here and again in onCreate from getActivity(), so getContext and the toast helpers
        // have the host activity from attachment on.
        this.mContext = activity;
        if (hasEventBus()) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hasEventBus()) EventBus.getDefault().unregister(this);
        DialogToast.dismissDialog();
        DialogProgress.dismissDialog();
        // Removes queued handler messages with what 0. The next line cancels requests that
        // OkRequest tagged with this fragment.
        handler.removeMessages(0);
        OkHttpUtil.getInstance().cancelTag(this);
    }

    /**
     * Overrides Fragment.getContext to return the stored host activity.
     */
    public Context getContext() {
        return mContext;
    }

    public int getTextViewColor(int color) {
        return android.support.v4.content.ContextCompat.getColor(getActivity(), color);
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the shared DialogToast with an icon and closes it 1.5 s later, unless the activity is
     * finishing by then.
     */
    public void showToast(String text, int drawable) {
        DialogToast.showDialog(getContext(), text, drawable);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mContext.isFinishing()) {
                    DialogToast.dismissDialog();
                }
            }
        }, 1500);
    }

    public String getStringByID(int id) {
        return mContext.getResources().getString(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three must hold. If the hint arrives before the fragment is resumed, no load happens
        // here, and the flag keeps a later true hint from loading again.
        if (isResumed() && isVisibleToUser && mIsFirstVisible) {

            mIsFirstVisible = false;
            onLazyLoad();
        }
    }

    public void home() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the Handler on the thread running onCreate; showToast(text, drawable) and
        // onDestroy use it.
        mContext = getActivity();
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView needs the views from setRootView, and initData runs after both so it can fill
        // them.
        View view = setRootView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }


    public void startAct(Class c) {
        startActivity(new Intent(getActivity(), c));
    }

    /**
     * The value travels as a String extra under key.
     */
    public void startAct(Class c, String key, String value) {
        Intent it = new Intent(getActivity(), c);
        it.putExtra(key, value);
        startActivity(it);
    }

    /**
     * The result comes back to this fragment's onActivityResult with requestCode.
     */
    public void startActForResult(Class c, String key, String value, int requestCode) {
        Intent it = new Intent(getActivity(), c);
        it.putExtra(key, value);
        startActivityForResult(it, requestCode);
    }


    /**
     * @param method   请求方式
     * @param url      接口
     * @param map      请求参数
     * @param callBack 返回结果
     */
    public <T> void OkRequest(final int method, String url, Map<String, String> map, final HttpCallBack<T> callBack) {
        // The token defaults to an empty string. A non-empty token becomes "Bearer <token>", and
        // otherwise the token is sent as is. The header is set on the shared OkHttpUtil instance
        // before every request.
        String token = (String) LSSpUtil.get("login_token", "");
        String authorization = null;
        if (token != null && !TextUtils.isEmpty(token)) {
            authorization = "Bearer " + token;
        } else {
            authorization = token;
        }
        OkHttpUtil.getInstance().setHead("authorization", authorization + "");
        // A null map becomes an empty map and an empty map is sent unchanged. Only a non-empty map
        // is logged as JSON under the method code and rewritten by RequestParameterUtil.
        if (map == null) {
            map = new HashMap<>();
        } else {
            if (map.size() != 0) {
                LogUtil.d(method + "", new Gson().toJson(map));
                map = RequestParameterUtil.requestParameter(map);
            }
        }
        // Passing this as the tag lets onDestroy cancel the call for this fragment.
        OkHttpUtil.getInstance().request(this, method, url, map, callBack, new HttpCallBackForFail() {
            @Override
            public void onFail(Object tag, int responseCode, String msg, int type) {
                // NO_NETWORK shows the network-unavailable text, and any other type shows the busy
                // text. CusttomToast shows at most one of these per 2.5 s.
                if (type == HttpCode.NO_NETWORK) {
                    CusttomToast.makeText(getActivity(), "当前网络不可用，请检查联网设置");
                } else {
                    CusttomToast.makeText(getActivity(), "当前网络繁忙，请稍后重试");
                }
            }
        });
    }


}
