/*
 * Wraps AndPermission so that callers get one two-method callback for runtime permission requests,
 * while the permission checks are forwarded straight to the library. Both request overloads build
 * a request over the activity and hand it to start. start attaches the granted and denied actions
 * to that request and only then starts it. Both actions route into the same callback object, so
 * one request produces either the granted call or the denied call through it.
 */
package com.brimetix.lscore.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.c.Options;
import com.yanzhenjie.permission.c.Request;
import com.yanzhenjie.permission.source.ContextSource;

import java.util.List;

/**
 * Runtime permission helpers over AndPermission.
 */
public class ZGPermissionUtil {

    /**
     * Result of a permission request.
     */
    public interface OnPermissionCallback {

        /**
         * All permissions are granted; receives every requested permission.
         */
        void onGranted(List<String> permissions);

        /**
         * Some permissions are denied; receives the denied ones.
         */
        void onDenied(List<String> permissions);
    }

    /**
     * Request the permissions. A single String[] (a permission group) also lands here.
     */
    public static void requestPermission(Activity activity, OnPermissionCallback callback, String... permissions) {
        // The String varargs arrive as one array and are passed on as a flat list of permissions.
        start(new Options(new ContextSource(activity)).permission(permissions), callback);
    }

    /**
     * Request all permissions of the groups at once.
     */
    public static void requestPermission(Activity activity, OnPermissionCallback callback, String[]... groups) {
        // All groups go into one request object, so a single callback pair answers for every
        // group.
        start(new Options(new ContextSource(activity)).permission(groups), callback);
    }

    /**
     * True when one of the permissions is denied and the system no longer asks for it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, String... permissions) {
        return AndPermission.hasAlwaysDeniedPermission(activity, permissions);
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * True when every permission is granted, checked with the fragment's context.
     */
    public static boolean hasPermissions(Fragment fragment, String... permissions) {
        // The context is taken from the fragment, so the fragment must be attached when this is
        // called.
        return AndPermission.hasPermissions(fragment.getContext(), permissions);
    }

    /**
     * Both actions are chained onto the same request before start() is called. The callback is
     * final because the anonymous classes capture it.
     */
    private static void start(Request request, final OnPermissionCallback callback) {
        request.onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Passes the library's list on unchanged.
                callback.onGranted(permissions);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                callback.onDenied(permissions);
            }
        }).start();
    }
}
