package com.yanzhenjie.permission.c;

import com.yanzhenjie.permission.a.k;
import com.yanzhenjie.permission.a.u;
import com.yanzhenjie.permission.e_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Request that only checks the permissions without asking for them.</p>
 *
 */
class a_2 implements e {

    private static final k checker = new u();

    private com.yanzhenjie.permission.d.c source;
    private String[] permissions;
    private com.yanzhenjie.permission.a_2<List<String>> granted;
    private com.yanzhenjie.permission.a_2<List<String>> denied;

    a_2(com.yanzhenjie.permission.d.c source) {
        this.source = source;
    }

    @Override
    public e a(String... permissions) {
        this.permissions = permissions;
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
    public e a(e_2<List<String>> rationale) {
        // Don't support directly show rationale dialog.
        return this;
    }

    @Override
    public void b_() {
        List<String> failPermissions = getDeniedPermissions(source, permissions);
        if (failPermissions.isEmpty()) {
            notifyGranted();
        } else {
            notifyDenied(failPermissions);
        }
    }

    /**
     * Execution authorized.
     */
    private void notifyGranted() {
        if (granted != null) {
            List<String> permissionList = Arrays.asList(permissions);
            try {
                granted.onAction(permissionList);
            } catch (Exception e) {
                if (denied != null) {
                    denied.onAction(permissionList);
                }
            }
        }
    }

    /**
     * Refused perform.
     */
    private void notifyDenied(List<String> deniedList) {
        if (denied != null) {
            denied.onAction(deniedList);
        }
    }

    /**
     * Get denied permission list.
     */
    private static List<String> getDeniedPermissions(com.yanzhenjie.permission.d.c source, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.a(source.a(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

}
