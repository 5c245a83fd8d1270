/*
 * Requests runtime permissions for storage, camera, phone and contacts through ZGPermissionUtil
 * and handles the outcome for the calling activity. Most request methods follow one pattern. A
 * grant goes to the caller's PermissionCallback, or for the camera opens QRCodeActivity directly.
 * A denial shows a PermissionDialog when the user has refused for good, and only a toast
 * otherwise. The confirm button of each dialog opens the permission settings with its own value.
 * requestPhoneState differs: any denial shows PermissionDialog2 with the current state of the
 * phone, microphone and camera groups, and cancelling it finishes the activity.
 */
package com.unicom.lock.others;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.unicom.lock.R;
import com.unicom.lock.activity.QRCodeActivity;
import com.unicom.lock.bean.PermissionData;
import com.yanzhenjie.permission.Permission;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;
import com.fenlanor.zgcore.utils.acs_utils.ToastUtils;
import com.brimetix.lscore.utils.IntentUtils;
import com.brimetix.lscore.utils.ZGPermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static PermissionHelper instance;

    /**
     * The instance is created lazily on the first call. The method is synchronized so that
     * concurrent first calls cannot build two instances. The helper keeps no other state, so one
     * instance serves every activity.
     */
    public static final synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }

        return instance;
    }

    //申请SD存储读写权限
    public void requestStorageAccess(final Activity activity, final PermissionCallback callback) {
        // The caller's callback runs only on a grant, never on a denial. A permanent refusal of
        // the storage group shows the STORAGE2 settings dialog.
        ZGPermissionUtil.requestPermission(activity,
                new ZGPermissionUtil.OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        LogUtil.e("onGranted", permissions.toString());

                        callback.onPermissionGranted(permissions);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions) {

                        if (ZGPermissionUtil.hasAlwaysDeniedPermission(activity, Permission.Group.STORAGE)) {
                            showStorageSettingDialog(activity);
                        } else {
                            ToastUtils.show(activity.getString(R.string.permission_ondenied_cant_do_next));
                        }

                    }
                },
                Permission.Group.STORAGE);
    }

    //申请SD存储读写权限
    public void requestStorageLegacy(final Activity activity, final PermissionCallback callback) {
        // Same flow as requestStorageAccess; only the dialog type shown after a permanent refusal
        // differs, STORAGE instead of STORAGE2.
        ZGPermissionUtil.requestPermission(activity,
                new ZGPermissionUtil.OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                        LogUtil.e("onGranted", permissions.toString());

                        callback.onPermissionGranted(permissions);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions) {
                        if (ZGPermissionUtil.hasAlwaysDeniedPermission(activity, Permission.Group.STORAGE)) {
                            showStorageDialog(activity);
                        } else {
                            ToastUtils.show(activity.getString(R.string.permission_ondenied_cant_do_next));
                        }
                    }
                },
                Permission.Group.STORAGE);
    }

    private void showStorageSettingDialog(final Activity activity) {
        PermissionDialog dialog = new PermissionDialog(activity, PermissionDialog.PermissionType.STORAGE2);
        dialog.setListener(new PermissionDialog.PermissionCallback() {
            @Override
            public void onConfirm() {
                // Both storage dialogs pass 106, so the settings screen is opened the same way for
                // either type; cancelling just closes the dialog.
                IntentUtils.gotoPermissionSetting(activity, 106);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showPermissionDialog();
    }
    private void showStorageDialog(final Activity activity) {
        PermissionDialog dialog = new PermissionDialog(activity, PermissionDialog.PermissionType.STORAGE);
        dialog.setListener(new PermissionDialog.PermissionCallback() {
            @Override
            public void onConfirm() {
                IntentUtils.gotoPermissionSetting(activity, 106);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showPermissionDialog();
    }

    public void requestQrCodePermission(final Activity activity) {
        // There is no callback here: a grant starts QRCodeActivity from the given activity, and a
        // permanent refusal leads to the camera settings dialog, which passes 101.
        ZGPermissionUtil.requestPermission(activity,
                new ZGPermissionUtil.OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                        LogUtil.e("onGranted", permissions.toString());
                        activity.startActivity(new Intent(activity, QRCodeActivity.class));
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions) {
                        if (ZGPermissionUtil.hasAlwaysDeniedPermission(activity, Permission.Group.CAMERA)) {
                            showCameraSettingDialog(activity);
                        } else {
                            ToastUtils.show(activity.getString(R.string.permission_ondenied_cant_do_next));
                        }
                    }
                },
                Permission.Group.CAMERA);
    }
    private void showCameraSettingDialog(final Activity activity) {

        PermissionDialog dialog = new PermissionDialog(activity, PermissionDialog.PermissionType.CAMERA);
        dialog.setListener(new PermissionDialog.PermissionCallback() {
            @Override
            public void onConfirm() {
                IntentUtils.gotoPermissionSetting(activity, 101);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showPermissionDialog();
    }

    //电话权限申请，含麦克风权限以及摄像头权限
    public void requestPhoneState(final Activity activity, final PermissionCallback callback) {
        // These two phone permissions are requested in the same call as the microphone and camera
        // groups.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

        ZGPermissionUtil.requestPermission(activity,
                new ZGPermissionUtil.OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                        LogUtil.e("onGranted", permissions.toString());

                        callback.onPermissionGranted(permissions);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions) {
                        // Any denial, permanent or not, shows the three-row status dialog instead
                        // of a toast, and the callback is not called.
                        showPermissionDialog(activity);
                    }
                },
                permissions,
                Permission.Group.MICROPHONE,
                 Permission.Group.CAMERA);
    }

    public void showPermissionDialog(final Activity activity) {

        // Each row's state is read at the moment the dialog opens, in the order phone, microphone,
        // camera, and all rows share one hint text.
        List list = new ArrayList();
        list.add(new PermissionData(activity.getString(R.string.permission_phone), activity.getString(R.string.permission_linphone_hint), ZGPermissionUtil.hasPermissions(activity, Permission.Group.PHONE)));
        list.add(new PermissionData(activity.getString(R.string.permission_record), activity.getString(R.string.permission_linphone_hint), ZGPermissionUtil.hasPermissions(activity, Permission.Group.MICROPHONE)));
        list.add(new PermissionData(activity.getString(R.string.permission_camera), activity.getString(R.string.permission_linphone_hint), ZGPermissionUtil.hasPermissions(activity, Permission.Group.CAMERA)));


        PermissionDialog2 dialog2 = new PermissionDialog2(activity, PermissionDialog2.GroupType.LINPHONE);
        dialog2.setListener(new PermissionDialog2.DialogListener() {
            @Override
            public void onConfirm() {
                // Confirming opens the permission settings with 102 and leaves the activity
                // running.
                IntentUtils.gotoPermissionSetting(activity, 102);
            }

            @Override
            public void onCancel() {
                // Closing the dialog finishes the calling activity instead of leaving it on screen
                // without these permissions.
                activity.finish();
            }
        });
        dialog2.show(list);

    }


    //联系人相关权限申请
    public void requestContactsPermission(final Activity activity) {
        // Here permanent refusal is checked for READ_CONTACTS alone rather than for a group. A
        // grant triggers no further step, and a permanent refusal shows the CONTACTS_SMS dialog,
        // which passes 108.
        ZGPermissionUtil.requestPermission(activity,
                new ZGPermissionUtil.OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions) {

                        if (ZGPermissionUtil.hasAlwaysDeniedPermission(activity,
                                Manifest.permission.READ_CONTACTS)) {
                            showContactsSettingDialog(activity);
                        } else {
                            ToastUtils.show(activity.getString(R.string.permission_ondenied_cant_do_next));
                        }
                    }
                },
                Manifest.permission.READ_CONTACTS);
    }
    private void showContactsSettingDialog(final Activity activity) {
        PermissionDialog dialog = new PermissionDialog(activity, PermissionDialog.PermissionType.CONTACTS_SMS);
        dialog.setListener(new PermissionDialog.PermissionCallback() {
            @Override
            public void onConfirm() {
                IntentUtils.gotoPermissionSetting(activity, 108);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showPermissionDialog();
    }

    /**
     * This is called only with the list reported as granted, and never on a denial.
     */
    public interface PermissionCallback {
        void onPermissionGranted(List<String> permissions);
    }

}
