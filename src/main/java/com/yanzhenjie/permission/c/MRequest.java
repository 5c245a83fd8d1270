/*
 * Full runtime-permission request. start() collects the permissions a StandardChecker reports
 * missing, optionally shows a rationale, then hands the missing ones to PermissionActivity. When
 * that activity calls back, the same permissions are re-checked with a DoubleChecker after 100 ms
 * through the MainExecutor, and the granted or denied action runs. The request itself is the
 * RequestExecutor given to the rationale, so the rationale must call execute() or cancel() to
 * continue. deniedPermissions is the state shared by start(), execute() and the delayed re-check,
 * which is why start() must run first.
 */
package com.yanzhenjie.permission.c;

import android.content.Context;
import android.util.Log;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.checker.DoubleChecker;
import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.permission.source.Source;
import com.yanzhenjie.permission.util.MainExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Advanced request initiator.</p>
 *
 */
class MRequest implements PermissionActivity.RequestListener, Request, RequestExecutor {

    private static final MainExecutor handler = new MainExecutor();

    private static final PermissionChecker preChecker = new StandardChecker();
    private static final PermissionChecker postChecker = new DoubleChecker();

    private Source source;
    private String[] permissions;
    private String[] deniedPermissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    /**
     * The default rationale continues straight to the system request, so without a custom
     * rationale no extra dialog appears.
     */
    private Rationale<List<String>> rationale = new Rationale<List<String>>() {
        @Override
        public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
            executor.execute();
        }
    };

    MRequest(Source source) {
        this.source = source;
    }

    @Override
    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public Request rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    @Override
    public Request onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    @Override
    public Request onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    @Override
    public void start() {
        List<String> permissionList = getDeniedPermissions(preChecker, source, permissions);
        // Stored in a field because execute() and the delayed re-check both read it after start()
        // has returned.
        deniedPermissions = permissionList.toArray(new String[permissionList.size()]);

        if (deniedPermissions.length > 0) {
            List<String> rationalePermissions = getRationalePermissions(source, deniedPermissions);
            // A rationale shows only if at least one missing permission is one the source says
            // needs explanation. For example, with two missing and one flagged, the rationale
            // receives just the flagged one, but execute() still asks for both.
            if (rationalePermissions.size() > 0) {
                rationale.showRationale(source.getContext(), rationalePermissions, this);
            } else {
                execute();
            }
        } else {
            notifyGranted();
        }
    }

    @Override
    public void execute() {
        PermissionActivity.requestPermission(source.getContext(), deniedPermissions, this);
    }

    @Override
    public void cancel() {
        // Cancelling from the rationale skips the system request and goes straight to the
        // re-check, which, with nothing changed, reports the still-missing permissions as denied.
        onRequestCallback();
    }

    @Override
    public void onRequestCallback() {
        // Re-check the requested permissions after a short delay.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The re-check covers only the permissions missing at start, so permissions
                // already held then are not checked again. The granted action still receives the
                // full requested list.
                List<String> permissionList = getDeniedPermissions(postChecker, source, deniedPermissions);
                if (permissionList.isEmpty()) {
                    notifyGranted();
                } else {
                    notifyDenied(permissionList);
                }
            }
        }, 100);
    }

    private void notifyGranted() {
        if (granted != null) {
            List<String> permissionList = Arrays.asList(permissions);
            try {
                granted.onAction(permissionList);
            } catch (Exception e) {
                Log.e("AndPermission", "Please check the onGranted() method body for bugs.", e);
                if (denied != null) {
                    denied.onAction(permissionList);
                }
            }
        }
    }

    private void notifyDenied(List<String> deniedList) {
        if (denied != null) {
            denied.onAction(deniedList);
        }
    }

    private static List<String> getDeniedPermissions(PermissionChecker checker, Source source, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.hasPermission(source.getContext(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    private static List<String> getRationalePermissions(Source source, String... permissions) {
        List<String> rationaleList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (source.isShowRationalePermission(permission)) {
                rationaleList.add(permission);
            }
        }
        return rationaleList;
    }

}
