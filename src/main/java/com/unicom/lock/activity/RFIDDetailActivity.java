/*
 * Shows one card of a lock, with its name and code. It lets the user toggle the card's loss flag
 * through a PUT to RFID_LOSS, or delete the card through a DELETE to RFID_DELETE after a
 * confirmation dialog. Both calls post event 50001 on success, which makes RFIDManageActivity
 * reload, and then close this screen. The button's look and the value sent both depend on
 * card_loss: "N" means not reported lost, and any other value is treated as lost.
 */
package com.unicom.lock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.dialog.TwoButtonDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.RFIDBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RFIDDetailActivity extends TitleBarActivity implements View.OnClickListener{

    private TextView nameView,cardNoView;
    private Button lossButton;

    /**
     * Comes from the "bean" extra set by RFIDManageActivity's item click; lock comes from "lock".
     */
    private RFIDBean.CardBean.DataBean card;
    private LockBean.DataBean lock;

    private TwoButtonDialog deleteDialog;

    @Override
    public void initView() {
        setContentView(R.layout.activity_rfiddetail);
        setTitleText(getString(R.string.rfid_detail));

        lock = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
        card = (RFIDBean.CardBean.DataBean)getIntent().getSerializableExtra("bean");
        // The red title button only opens the confirmation; deletion itself waits for onConfirm.
        setRightButtonColored(getResString(R.string.delete), R.color.red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

    }

    /**
     * The first call builds the dialog, shows it and then sets its texts and listener. Later calls
     * reuse that instance and show it only if it is not already showing.
     */
    private void showDeleteDialog(){
        if (deleteDialog == null){
            deleteDialog = new TwoButtonDialog(this);
            deleteDialog.showDialog();
            deleteDialog.setTitle(getResString(R.string.delete_rfid));
            deleteDialog.setMessage(getResString(R.string.delete_rfid_hint));
            deleteDialog.setCancelText(getResString(R.string.cancle));
            deleteDialog.setConfirmText(getResString(R.string.delete_rfid));
            deleteDialog.setOnConfirmListener(new TwoButtonDialog.TwoButtonListener() {
                @Override
                public void onConfirm() {
                    deleteCard();
                }
            });

        }
        if (!deleteDialog.isShowing()){
            deleteDialog.showDialog();
        }
    }

    @Override
    public void initData() {
        nameView = (TextView) findViewById(R.id.rfiddetail_name);
        cardNoView = (TextView) findViewById(R.id.rfiddetail_cardno);
        lossButton = (Button) findViewById(R.id.rfiddetail_btn);
        lossButton.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        nameView.setText(card.getCard_name());
        cardNoView.setText(card.getCard_code());
        // "N" shows the report-loss button; any other value, including null, shows remove-loss.
        if (TextUtils.equals("N",card.getCard_loss())){
            //未挂失
            lossButton.setBackgroundResource(R.drawable.btn_next);
            lossButton.setText(getResString(R.string.report_loss));
        }else{
            //已挂失
            lossButton.setBackgroundResource(R.drawable.btn_remove_loss);
            lossButton.setText(getResString(R.string.remove_loss));

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rfiddetail_btn){
            DialogProgress.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("card_uid", card.getUid());
            // Sends the opposite of the current flag: card_loss "N" sends "Y", and "Y" or anything
            // else sends "N".
            if (TextUtils.equals("N",card.getCard_loss())){
                //未挂失
                map.put("card_loss", "Y");
            }else{
                map.put("card_loss", "N");
            }
            request(OkHttpUtil.PUT, ApiUrls.RFID_LOSS, map, new HttpCallBack<String>() {
                @Override
                public void onSuccess(Object id, int status, String response) {
                    DialogProgress.dismissDialog();
                    // The screen finishes instead of refreshing, so the new flag is seen only in
                    // the list reloaded through 50001.
                    EventBus.getDefault().post(new EventBusBean<String>(0, 50001,""));
                    showToast(getResString(R.string.post_succ));
                    finish();
                }

                @Override
                public void onFail(Object id, int status, String error) {
                    DialogProgress.dismissDialog();
                    showToast(error);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs both the card uid and the lock uid; on failure the screen stays so the user can retry.
     */
    private void deleteCard(){

        DialogProgress.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("card_uid", card.getUid());
        map.put("lock_uid", lock.getUid());
        request(OkHttpUtil.DELETE, ApiUrls.RFID_DELETE, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object id, int status, String response) {
                DialogProgress.dismissDialog();
                // Same event as the loss toggle, so the list drops the deleted card.
                EventBus.getDefault().post(new EventBusBean<String>(0, 50001,""));
                showToast(getResString(R.string.delete_succ));
                finish();
            }

            @Override
            public void onFail(Object id, int status, String error) {
                DialogProgress.dismissDialog();
                showToast(error);
            }
        });
    }

}
