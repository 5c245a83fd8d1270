/*
 * Application class with multidex support that publishes itself through static fields and runs the
 * app's startup initialization when the process is created.
 */
package com.unicom.lock.init;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.unicom.lock.others.ApiUrls;

public class Application extends MultiDexApplication {

    public static Context context;
    private static Application instance;

    /**
     * Returns the instance stored by onCreate.
     */
    public static synchronized final Application getInstance() {
        if (instance == null) {
            instance = new Application();
        }
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // context and instance are assigned before any initialization runs.
        context = this;
        instance = this;
        AppInitializer.initialize(this);
        AppInitializer.initCrashReport(this, ApiUrls.BASE_URL);
    }


}
