/*
 * Permission request that only checks: start() runs every requested permission through a
 * StrictChecker against the source's context and reports the outcome once, without prompting the
 * user. The builder setters only store values, so permission(...) must be called before start().
 * Callbacks may be left null and are then skipped.
 */
package com.yanzhenjie.permission.c;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StrictChecker;
import com.yanzhenjie.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Request that only checks the permissions without asking for them.</p>
 *
 */
class LRequest implements Request {

    private static final PermissionChecker checker = new StrictChecker();

    private Source source;
    private String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    LRequest(Source source) {
        this.source = source;
    }

    @Override
    public Request permission(String... permissions) {
        this.permissions = permissions;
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
    public Request rationale(Rationale<List<String>> rationale) {
        // Don't support directly show rationale dialog.
        return this;
    }

    @Override
    public void start() {
        // An empty list means every permission passed, so with zero requested permissions the
        // granted branch runs.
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
            // The granted action receives the full requested list, not a filtered one. If it
            // throws, the same full list goes to the denied action instead; if there is no denied
            // action, the exception is swallowed without a trace.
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
    private static List<String> getDeniedPermissions(Source source, String... permissions) {
        // Request order is kept, and a failing permission listed twice is reported twice.
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.hasPermission(source.getContext(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

}
