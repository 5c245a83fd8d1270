package com.yanzhenjie.permission.c;

import android.content.Context;
import android.util.Log;

import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.a.i;
import com.yanzhenjie.permission.a.k;
import com.yanzhenjie.permission.a.r;
import com.yanzhenjie.permission.e_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Advanced request initiator.</p>
 *
 */
class c implements PermissionActivity.a_2, e, com.yanzhenjie.permission.f {

    private static final com.yanzhenjie.permission.e.a_2 handler = new com.yanzhenjie.permission.e.a_2();

    private static final k preChecker = new r();
    private static final k postChecker = new i();

    private com.yanzhenjie.permission.d.c source;
    private String[] permissions;
    private String[] deniedPermissions;
    private com.yanzhenjie.permission.a_2<List<String>> granted;
    private com.yanzhenjie.permission.a_2<List<String>> denied;
    private e_2<List<String>> rationale = new e_2<List<String>>() {
        @Override
        public void showRationale(Context context, List<String> permissions, com.yanzhenjie.permission.f executor) {
            executor.b();
        }
    };

    c(com.yanzhenjie.permission.d.c source) {
        this.source = source;
    }

    @Override
    public e a(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public e a(e_2<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    @Override
    public e a(com.yanzhenjie.permission.a_2<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    @Override
    public e b(com.yanzhenjie.permission.a_2<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    @Override
    public void b_() {
        List<String> permissionList = getDeniedPermissions(preChecker, source, permissions);
        deniedPermissions = permissionList.toArray(new String[permissionList.size()]);

        if (deniedPermissions.length > 0) {
            List<String> rationalePermissions = getGrantedPermissions(source, deniedPermissions);
            if (rationalePermissions.size() > 0) {
                rationale.showRationale(source.a(), rationalePermissions, this);
            } else {
                b();
            }
        } else {
            notifyGranted();
        }
    }

    @Override
    public void b() {
        PermissionActivity.a(source.a(), deniedPermissions, this);
    }

    @Override
    public void a() {
        // Re-check the requested permissions after a short delay.
        handler.a(new Runnable() {

            @Override
            public void run() {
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

    private static List<String> getDeniedPermissions(k checker, com.yanzhenjie.permission.d.c source, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.a(source.a(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    private static List<String> getGrantedPermissions(com.yanzhenjie.permission.d.c source, String... permissions) {
        List<String> grantedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (source.a(permission)) {
                grantedList.add(permission);
            }
        }
        return grantedList;
    }

}
