/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * <p>Invisible activity that asks the system for the permissions, then reports back and finishes.</p>
 */
public final class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    private static final int REQUEST_CODE = 1;

    private static a_2 sCallback;

    /**
     * Request the permissions; the callback runs once the user has answered.
     */
    public static void a(Context context, String[] permissions, a_2 callback) {
        sCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        a_2 callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.a();
        }
        finish();
    }

    /**
     * <p>Told when the request has finished.</p>
     */
    public interface a_2 {

        void a();
    }
}
