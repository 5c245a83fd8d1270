/*
 * Shows the web page named by the "url" extra under the "title" extra, inside a WebView configured
 * in initListener. JavaScript, DOM storage, file access and the app cache are switched on. Every
 * link the page follows stays inside this WebView. The activity registers for EventBus and closes
 * itself when an event with code 10007 arrives.
 */
package com.unicom.lock.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebviewTextActivity extends TitleBarActivity implements View.OnClickListener {
    private String url, title;
    private WebView wv;
    private WebSettings webSettings;

    @Override
    public boolean isEventBusEnabled() {
        // Returning true is required for onEventMainThread to receive events.
        return true;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_agreement);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        setTitleText(title);
        LogUtil.e("WebviewTextActivity", url);
    }


    @Override
    public void initData() {
        wv = (WebView) findViewById(R.id.user_agreement_webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initListener() {
        webSettings = wv.getSettings();
        // JavaScript is enabled for the loaded page, which is why the lint warning is suppressed
        // above.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultFontSize(14);
        webSettings.setSupportZoom(true);
        //设置可以支持缩放
        webSettings.setDomStorageEnabled(true);
        //开启DOM storage 页面
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        //设置appcache缓存文件，默认值null
        webSettings.setAllowFileAccess(true);
        //设置webView是否允许file类型的URL读取页面
        webSettings.setAppCacheEnabled(true);
        // SINGLE_COLUMN lays content out to fit the view width, alongside the wide viewport set
        // above.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // LOAD_NO_CACHE makes page loads go to the network instead of the HTTP cache, even though
        // the app cache is enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //页面有从服务器请求的缓存、html5的应用缓存、硬盘的缓存、当前页面的DOM缓存
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // Loading the URL here and returning true keeps every navigation in this WebView
            // instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });
        // The page loads only after the settings and client are in place, so the first request
        // already uses them.
        wv.loadUrl(url);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Delivery on the main thread lets finish() run directly. Events with any code other than
     * 10007 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean result) {
        switch (result.getCode()) {
            case 10007:
                finish();
                break;
        }
    }
}
