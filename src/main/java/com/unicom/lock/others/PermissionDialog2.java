/*
 * Shows a modal dialog that lists permission entries, each with a name, a hint and an open or
 * closed state, and reports which of its two buttons was pressed. The constructor inflates the
 * layout and blocks dismissal by back press or by a touch outside. show(list) then sizes the
 * window, binds the list and wires the buttons before the dialog appears. Both buttons dismiss the
 * dialog first and then call the listener, so setListener must be called before the user can tap.
 */
package com.unicom.lock.others;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.bean.PermissionData;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.brimetix.lscore.base.DialogBase;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PermissionDialog2 extends DialogBase implements View.OnClickListener {
    private Activity activity;
    private TextView confirmButton;
    private DialogListener listener;
    private RecyclerView permissionList;
    private ImageView closeButton;
    /**
     * Chooses the row binding in setupAdapter; LINPHONE is its only value.
     */
    private GroupType groupType;

    public PermissionDialog2(Activity activity, GroupType type) {
        super(activity);
        this.activity = activity;
        groupType = type;
        setContentView(R.layout.dialog_permission_group, 0);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    public void show(List list) {
        setupView(list);
        show();
    }

    private <T> void setupView(List<T> data) {
        mParams.gravity = Gravity.CENTER;
        // The width is the screen width less 30 dp, which leaves about 15 dp on each side of the
        // centered dialog.
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(30f);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        mParams.windowAnimations = 0;

        confirmButton = (TextView) findViewById(R.id.bt_dialog_camera);

        permissionList = (RecyclerView) findViewById(R.id.recy_permisson);
        closeButton = (ImageView) findViewById(R.id.img_cancal);
        permissionList.setLayoutManager(new LinearLayoutManager(activity));
        setupAdapter(data);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        mDialog.setOnDismissListener(this);
    }


    private <T> void setupAdapter(List<T> list) {
        switch (groupType) {
            case LINPHONE:
                CommonAdapter<T> adapter = new CommonAdapter<T>(activity, R.layout.item_permission_request, list) {
                    @Override
                    protected void convert(ViewHolder holder, T t, int position) {
                        // Every element of the list passed to show must be a PermissionData, or
                        // this cast fails when the row is bound.
                        PermissionData data = (PermissionData) t; // 为old数据类型 Adapter 不能将T 直接转换为 类型 所以采用此种方式
                        holder.setText(R.id.text_name, data.getName());
                        holder.setText(R.id.text_hint, data.getHint());

                        // A granted entry shows the open text in the black_999 color; a missing
                        // one shows the closed text in red2.
                        if (data.isOpen()) {
                            holder.setTextColor(R.id.text_is_open, activity.getResources().getColor(R.color.black_999));
                            holder.setText(R.id.text_is_open, activity.getString(R.string.system_noifi_state_open));
                        } else {
                            holder.setTextColor(R.id.text_is_open, activity.getResources().getColor(R.color.red2));
                            holder.setText(R.id.text_is_open, activity.getString(R.string.system_noifi_state_close));
                        }
                    }
                };
                permissionList.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm and close differ only in which listener method runs after the dismiss.
            case R.id.bt_dialog_camera:
                dismiss();
                listener.onConfirm();
                break;
            case R.id.img_cancal:
                dismiss();
                listener.onCancel();
                break;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setListener(DialogListener dialogListener) {
        listener = dialogListener;
    }

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    public enum GroupType {
        LINPHONE
    }
}
