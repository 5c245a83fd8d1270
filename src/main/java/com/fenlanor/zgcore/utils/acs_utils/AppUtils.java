/*
 * Static queries that need a Context. Network state and dp conversion use the context held by
 * UtilsLib, while screen size uses the given activity's display. The two version getters share one
 * PackageManager lookup that turns a failed lookup into null. Every UtilsLib-based call requires
 * UtilsLib.init to have run first.
 */
package com.fenlanor.zgcore.utils.acs_utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;

import com.fenlanor.zgcore.utils.UtilsLib;

/**
 * Network, screen and version helpers working on the application context from UtilsLib.
 */
public class AppUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean networkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) UtilsLib.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Screen size in pixels. With realSize the system bars are included.
     */
    public static Point getScreenSize(Activity activity, boolean realSize) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        if (realSize) {
            // getRealSize includes the system bar areas, while getSize gives only the area
            // available to the app.
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point;
    }

    public static int dp2px(float dp) {
        float density = UtilsLib.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 1.5 is 15.5, which gives 16 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns 0 when the package info cannot be read.
     */
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        Context context = UtilsLib.getContext();
        try {
            // Looks up this app's own package with no extra flags. The checked
            // NameNotFoundException is turned into null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
