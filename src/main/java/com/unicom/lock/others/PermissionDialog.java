/*
 * Modal dialog that explains why a permission is needed. The constructor applies the dialog_camera
 * layout and makes the dialog impossible to cancel with back or an outside touch.
 * showPermissionDialog then sizes the window, finds the views, fills the icon and texts for the
 * chosen PermissionType, wires the two buttons and shows the dialog. Both buttons dismiss the
 * dialog and then call the listener, so setListener must be called before the user can press
 * either one.
 */
package com.unicom.lock.others;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.lock.R;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.brimetix.lscore.base.DialogBase;

/**
 *  权限开启引导Dialog
 */

public class PermissionDialog extends DialogBase implements View.OnClickListener {

    /**
     * Used only to measure the screen width when the window is sized.
     */
    private Activity activity;

    private TextView confirmButton;
    private ImageView cancelImage;
    private ImageView logoImage;
    private TextView nameText;
    private TextView hintText;
    private PermissionCallback listener;

    /**
     * Fixed at construction, and it selects the content in bindContent.
     */
    private PermissionType permissionType;

    public PermissionDialog(Activity context, PermissionType type) {
        super(context);
        this.activity = context;
        this.permissionType = type;
        setContentView(R.layout.dialog_camera, 0);
        // With both flags off, only the cancel image or the confirm button can close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    public void showPermissionDialog() {
        // initViews runs on every call, so showing the same dialog again finds the views and binds
        // the listeners again.
        initViews();
        show();
    }

    private void initViews() {
        mParams.gravity = Gravity.CENTER;
        // The width is the screen width minus dp2px(30), and since the dialog is centered, the
        // space is split between both sides.
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(30);// 宽高可设置具体大小
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        // 0 means no window animation resource is applied.
        mParams.windowAnimations = 0;

        confirmButton = (TextView) findViewById(R.id.bt_dialog_camera);
        logoImage = (ImageView) findViewById(R.id.img_permission_logo);
        nameText = (TextView) findViewById(R.id.tv_permission_name);
        hintText = (TextView) findViewById(R.id.tv_permission_hint);
        cancelImage = (ImageView) findViewById(R.id.img_cancal);

        bindContent();

        confirmButton.setOnClickListener(this);
        cancelImage.setOnClickListener(this);

        mDialog.setOnDismissListener(this);
    }

    private void bindContent() {
        // CAMERA_PHOTO and CAMERA change only the hint and keep the layout's icon, name and button
        // text. LOCAL_PHONE is the only type that changes the button text. STORAGE and STORAGE2,
        // and likewise CONTACTS and CONTACTS_SMS, share an icon and title and differ only in the
        // hint.
        switch (permissionType) {
            case CAMERA_PHOTO:
                hintText.setText(R.string.permission_dialog_hint_camera);
                break;
            case CAMERA:
                hintText.setText(R.string.permission_dialog_hint_qr);
                break;
            case LOCAL_PHONE:
                logoImage.setBackgroundResource(R.drawable.local_phone_icon);
                confirmButton.setText(R.string.storage);
                nameText.setText(R.string.permission_dialog_title_localphone);
                hintText.setText(R.string.permission_dialog_hint_localphone2);
                break;
            //短信
            case SMS:
                logoImage.setBackgroundResource(R.drawable.tanchuan_quanxian_xingxi);
                nameText.setText(R.string.permission_dialog_title_sms);
                hintText.setText(R.string.permission_dialog_hint_sms);
                break;
            //存储2
            case STORAGE2:
                logoImage.setBackgroundResource(R.drawable.tanchuan_quanxian_cuncun);
                nameText.setText(R.string.permission_dialog_title_storage);
                hintText.setText(R.string.permission_dialog_hint_save);
                break;
            //存储
            case STORAGE:
                logoImage.setBackgroundResource(R.drawable.tanchuan_quanxian_cuncun);
                nameText.setText(R.string.permission_dialog_title_storage);
                hintText.setText(R.string.permission_dialog_hint_download);
                break;
            //地理位置
            case LOCAL:
                logoImage.setBackgroundResource(R.drawable.tanchuan_quanxian_weizhi);
                nameText.setText(R.string.permission_dialog_title_location);
                hintText.setText(R.string.permission_dialog_hint_fingerprint);
                break;
            //通讯录
            case CONTACTS:
                logoImage.setBackgroundResource(R.drawable.authority_contacts_icon);
                nameText.setText(R.string.permission_dialog_title_contacts);
                hintText.setText(R.string.permission_dialog_hint_localphone);
                break;
            //通讯录 短信
            case CONTACTS_SMS:
                logoImage.setBackgroundResource(R.drawable.authority_contacts_icon);
                nameText.setText(R.string.permission_dialog_title_contacts);
                hintText.setText(R.string.permission_dialog_hint_contacts);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so the callback can request the
        // permission or open another screen with this dialog already closed.
        switch (v.getId()) {
            case R.id.img_cancal:
                dismiss();
                listener.onCancel();
                break;
            case R.id.bt_dialog_camera:
                dismiss();
                listener.onConfirm();
                break;

            default:
                break;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setListener(PermissionCallback listener) {
        this.listener = listener;
    }

    public static enum PermissionType {
        CAMERA, CAMERA_PHOTO, CONTACTS, CONTACTS_SMS, SMS, LOCAL_PHONE, STORAGE, STORAGE2, LOCAL
    }

    /**
     * Exactly one method is called for each button press, after the dialog is dismissed: onConfirm
     * for the confirm button and onCancel for the cancel image.
     */
    public interface PermissionCallback {
        void onConfirm();
        void onCancel();
    }
}
