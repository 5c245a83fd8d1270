/*
 * Confirms a finished purchase by showing the goods name passed from PayOrderActivity, with link
 * text chosen by the "mode" extra. Tapping the link closes the screen. Every call to finish, the
 * link tap included, first posts an EventBus event with code 10004 so subscribers can refresh
 * before this screen goes away.
 */
package com.unicom.lock.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.fenlanor.zgcore.http.EventBusBean;

import org.greenrobot.eventbus.EventBus;

public class PayOrderSuccActivity extends TitleBarActivity {

    private String mode;
    private String goodsName;
    private TextView goodsNameText, gotoLookText;

    @Override
    public void initView() {
        setContentView(R.layout.activity_orderpaysucc);
        setTitleText(getResString(R.string.buy_succ));
    }

    @Override
    public void initData() {
        goodsNameText = (TextView) findViewById(R.id.paysucc_title);
        gotoLookText = (TextView) findViewById(R.id.payorder_succ_goto);
        // Underline plus anti-aliasing makes the text look like a link; setPaintFlags replaces the
        // view's previous flag set.
        gotoLookText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void initListener() {
        mode = getIntent().getStringExtra("mode");
        goodsName = getIntent().getStringExtra("goods_name");
        goodsNameText.setText(goodsName);

        if(TextUtils.equals("mode", mode)){
            gotoLookText.setText(getResString(R.string.into_lock_look));
        }else if(TextUtils.equals("card", mode)){
            gotoLookText.setText(getResString(R.string.into_rfid_look));
        }

        gotoLookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Posted before super.finish so subscribers learn of the purchase however the screen is
        // closed; the sender name is passed as the message.
        EventBus.getDefault().post(new EventBusBean(0,  10004, "PayOrderSuccActivity"));
        super.finish();
    }
}
