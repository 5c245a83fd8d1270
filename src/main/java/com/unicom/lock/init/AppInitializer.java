/*
 * Sets up app-wide services at startup: shared-preference storage, a utility library, logging, the
 * OkGo HTTP stack and an RTC configuration. The static debug flag decides the library debug modes
 * and whether HTTP traffic is logged. initialize reads debug when it runs, so the flag must be set
 * before that call. initCrashReport is a separate step that starts crash reporting with the same
 * flag.
 */
package com.unicom.lock.init;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenlanor.qiniurtc.RtcConfig;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.UtilsLib;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class AppInitializer {

    /**
     * Read by initialize and initCrashReport. Changing it after initialize has run does not remove
     * or add the logging interceptor.
     */
    public static boolean debug = false;

    public static void initialize(Application application) {
        LSSpUtil.init(application);
        UtilsLib.init(application, debug);

        LogUtil.setDebug(debug);


        initHttp(application);

        RtcConfig.init(application);
    }

    //http请求设置
    private static void initHttp(Application application) {
        //配置网络请求
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The body-level logging interceptor is added only in debug mode, so request and response
        // bodies are logged only then.
        if (debug) {
            //日志拦截器，测试阶段
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
        }
        //全局的读取超时时间
        builder.readTimeout(6000L, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(6000L, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(6000L, TimeUnit.MILLISECONDS);

        //必须设置okhttpclient
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置会使用默认的
                .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)//全局统一缓存模式，默认不使用缓存，可以不传
                .setCacheTime(-1)               //全局统一缓存时间，默认永不过期，可以不传
                .setRetryCount(3);

    }






    public static void initCrashReport(Application application, String baseUrl) {
        // The debug flag is passed on, so crash reporting runs in its debug mode whenever the app
        // does.
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", AppInitializer.debug);
    }
}
