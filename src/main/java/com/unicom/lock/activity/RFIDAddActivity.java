/*
 * Waits for an event with code 30002 whose data is a WebSocketBean.ExtBean, then registers that
 * card for the lock under the name passed in by RFIDSetNameActivity. The card's uid and code go to
 * the RFID_ADD endpoint along with the name, the lock uid and type "2". On success the screen
 * swaps to the success image and text and posts event 50001. It then closes itself after two
 * seconds through closeHandler. An event with an empty card code ends the screen with a failure
 * toast, and no request is sent.
 */
package com.unicom.lock.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.unicom.lock.R;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.requestbean.AuthCheckBean;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.WebSocketBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RFIDAddActivity extends TitleBarActivity{

    private Handler closeHandler;

    private ImageView imageView;
    private TextView titleView,tipView;

    /**
     * Read from the "lock" extra; its uid is sent as lock_uid.
     */
    private LockBean.DataBean lock;

    /**
     * The name typed in RFIDSetNameActivity, passed as the "name" extra and sent again as
     * card_name.
     */
    private String cardName;

    @Override
    public void initView() {

        setContentView(R.layout.activity_rfidadd);
        setTitleText(getString(R.string.rfid_add));

        lock = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
        cardName = getIntent().getStringExtra("name");

    }

    @Override
    public void initData() {
        imageView = (ImageView) findViewById(R.id.rfidadd_img);
        titleView = (TextView) findViewById(R.id.rfidadd_title);
        tipView = (TextView) findViewById(R.id.rfidadd_tv);
    }

    @Override
    public void initListener() {
        closeHandler = new Handler();

        // Needs imageView to be bound first; the same view later gets the success drawable.
        Glide.with(this).load(R.drawable.rfid_add).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed close of a successful add, so it does not outlive the screen.
        closeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Only code 30002 is handled here, and its data is cast straight to ExtBean. A missing
        // card code ends the flow without contacting the server.
        if (bean.getCode() == 30002){
            WebSocketBean.ExtBean ext = (WebSocketBean.ExtBean)bean.getData();
            if (TextUtils.isEmpty(ext.getCard_code())){
                showToast(getResString(R.string.rfid_add_fail));
                finish();
            }else{
                addCard(ext.getCard_uid(),ext.getCard_code());
            }
        }
    }

    /**
     * Called only from the 30002 handler; key is final so the callback can read it.
     */
    private void addCard(String uid,final String key){
        DialogProgress.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("card_name", cardName);
        map.put("lock_uid", lock.getUid());
        map.put("card_uid", uid);
        map.put("card_no", key);
        // Type "2" marks this second request, which carries the card's uid and number; the naming
        // step sends type "1" without them.
        map.put("type", "2");

        request(OkHttpUtil.POST, ApiUrls.RFID_ADD, map, new HttpCallBack<AuthCheckBean>() {
            @Override
            public void onSuccess(Object id, int status, AuthCheckBean response) {
                DialogProgress.dismissDialog();
                if (TextUtils.isEmpty(key)){
                    showToast(getResString(R.string.rfid_add_fail));
                    finish();

                }else{
                    // Success state: the image, the title and "1/1" replace the waiting UI before
                    // the delayed close.
                    Glide.with(RFIDAddActivity.this).load(R.drawable.rfid_add_right).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                    titleView.setText(getResString(R.string.add_succ));
                    tipView.setText("1/1");
                    showToast(getResString(R.string.add_succ));
                    // Code 50001 makes RFIDManageActivity reload its list and RFIDSetNameActivity
                    // finish.
                    EventBus.getDefault().post(new EventBusBean<String>(0, 50001,""));
                    // The 2000 ms delay keeps the success state visible; onDestroy removes this
                    // callback if the screen goes first.
                    closeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },2000);
                }
            }
            @Override
            public void onFail(Object id, int status, String error) {
                // On failure the screen stays open, so another 30002 event can retry the add.
                DialogProgress.dismissDialog();
                showToast(error);
            }
        });
    }

}
