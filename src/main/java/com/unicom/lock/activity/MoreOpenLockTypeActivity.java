/*
 * Lets the user switch a lock between two open types, shown as two rows with a check icon on the
 * selected one. The lock record arrives in the "lock" intent extra, and its type sets lockType,
 * which initListener turns into the icon state once initData has found the views. Tapping the
 * unselected row sends the new type to the server. Only on success does the screen update lockType
 * and the icons, post an EventBus event with the new type, and close.
 */
package com.unicom.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MoreOpenLockTypeActivity extends TitleBarActivity implements View.OnClickListener{

    public ImageView firstOptionIcon, secondOptionIcon;
    public RelativeLayout firstOptionLayout, secondOptionLayout;
    /**
     * Holds 1 or 2 for a known type. initView overwrites this default from the lock record, and
     * onSuccess updates it after a change.
     */
    private int lockType = 1;
    private LockBean.DataBean lockData;

    @Override
    public void initView() {
        setContentView(R.layout.activity_moreopenlocktype);
        setTitleText(getResString(R.string.rfid_open_type));
        lockData= (LockBean.DataBean) getIntent().getSerializableExtra("lock");
        // Requires the "lock" extra; without it lockData is null and this call throws.
        lockType = lockData.getLock_type();
    }

    @Override
    public void initData() {
        firstOptionIcon = (ImageView)findViewById(R.id.more_openlocktype_img1);
        firstOptionLayout = (RelativeLayout)findViewById(R.id.more_openlocktype_relat1);
        firstOptionLayout.setOnClickListener(this);
        secondOptionIcon = (ImageView)findViewById(R.id.more_openlocktype_img2);
        secondOptionLayout = (RelativeLayout)findViewById(R.id.more_openlocktype_relat2);
        secondOptionLayout.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Any value other than 1 or 2 leaves both icons at their layout defaults.
        if(lockType == 1){
            firstOptionIcon.setBackgroundResource(R.drawable.xuanze_icon);
            secondOptionIcon.setBackgroundResource(R.color.transparent);
        }else if(lockType == 2){
            firstOptionIcon.setBackgroundResource(R.color.transparent);
            secondOptionIcon.setBackgroundResource(R.drawable.xuanze_icon);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more_openlocktype_relat1:
                // A tap on the row that is already selected sends nothing. For example, with
                // lockType 2, tapping the first row submits 1 and tapping the second does nothing.
                if(lockType == 2){
                    submitLockType(1);
                }
                break;
            case R.id.more_openlocktype_relat2:
                if(lockType == 1){
                    submitLockType(2);
                }
                break;
        }
    }

    private void submitLockType(final int type){
        DialogProgress.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("lock_uid",lockData.getUid());
        // The server gets the type as a string, e.g. "2".
        map.put("type",""+type);
        request(OkHttpUtil.PUT, ApiUrls.SET_LOCK_TYPE, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int code, String obj) {
                // The screen state changes only after the server accepts; on failure lockType and
                // the icons keep the old selection.
                if(type == 1){
                    lockType = 1;
                    firstOptionIcon.setBackgroundResource(R.drawable.xuanze_icon);
                    secondOptionIcon.setBackgroundResource(R.color.transparent);
                    // Subscribers on the default EventBus get an event built from 0, 40003 and the
                    // new type.
                    EventBus.getDefault().post(new EventBusBean<>(0,40003,1));
                }else if(type == 2){
                    lockType = 2;
                    firstOptionIcon.setBackgroundResource(R.color.transparent);
                    secondOptionIcon.setBackgroundResource(R.drawable.xuanze_icon);
                    EventBus.getDefault().post(new EventBusBean<>(0,40003,2));
                }
                DialogProgress.dismissDialog();
                showToast(getResString(R.string.edit_succ));
                finish();
            }

            @Override
            public void onFail(Object tag, int code, String msg) {
                // The progress dialog is closed on both paths so it never stays up after a reply;
                // the server's message is shown as is.
                DialogProgress.dismissDialog();
                showToast(msg);
            }
        });
    }
}
