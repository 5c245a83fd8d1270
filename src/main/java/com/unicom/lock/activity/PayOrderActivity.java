/*
 * Shows the order for one goods type tied to a lock, lets the user choose a payment method and
 * pays through Alipay. Goods name and price are fetched from GOODS_INFO; goodsPrice and goodsUid
 * hold that reply and gate the submit button. An Alipay payment first creates an order on
 * CREATE_ORDER, then runs the Alipay SDK on a worker thread and posts the outcome to payHandler on
 * the main thread. Status "9000" opens PayOrderSuccActivity and closes this screen; any other
 * status offers a retry dialog that repeats the same route.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unicom.lock.R;
import com.unicom.lock.dialog.TwoButtonDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.AlipayResult;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.PayInfoBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayOrderActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Goods type from the "mode" extra, sent as goods_type and passed on to the success screen;
     * the value "card" also adds the delivery address to the order.
     */
    private String mode;
    private String address;
    private String goodsPrice;
    private String goodsUid;

    private RelativeLayout wechatLayout, alipayLayout;
    private TextView goodsNameText, goodsPriceText;
    private ImageView wechatCheckIcon, alipayCheckIcon;
    private TextView submitButton;

    /**
     * Lock the order is placed for, read from the "lock" extra; its uid is read when an Alipay
     * order is built, so it must be present by then.
     */
    private LockBean.DataBean lockBean;

    //1:wechat pay 2:alipay
    private int payType = 1;

    IWXAPI wxApi;

    /**
     * While this is "N", initData hides the WeChat row and preselects Alipay.
     */
    private String wechatEnabled = "N";

    @Override
    public void initView() {
        wxApi = WXAPIFactory.createWXAPI(this, null, true);
        setContentView(R.layout.activity_payorder);
        setTitleText(getString(R.string.order_pay));
        mode = getIntent().getStringExtra("mode");
        address = getIntent().getStringExtra("address");
        lockBean = (LockBean.DataBean)getIntent().getSerializableExtra("lock");
    }

    @Override
    public void initData() {
        goodsNameText = (TextView) findViewById(R.id.payorder_name);
        goodsPriceText = (TextView) findViewById(R.id.payorder_price);
        wechatCheckIcon = (ImageView) findViewById(R.id.payorder_check_wechar);
        wechatLayout = (RelativeLayout) findViewById(R.id.payorder_relat_wechar);
        wechatLayout.setOnClickListener(this);
        alipayCheckIcon = (ImageView) findViewById(R.id.payorder_check_zhifubao);
        alipayLayout = (RelativeLayout) findViewById(R.id.payorder_relat_zhifubao);
        alipayLayout.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.payorder_submit);
        submitButton.setOnClickListener(this);
        // The WeChat option is removed, so the selection is forced to Alipay and the icons are
        // swapped the same way the Alipay click does it.
        if(TextUtils.equals(wechatEnabled, "N")){
            wechatLayout.setVisibility(View.GONE);
            payType = 2;
            wechatCheckIcon.setBackgroundResource(R.drawable.xiasnze_02_icon);
            alipayCheckIcon.setBackgroundResource(R.drawable.xiasnze_01_icon);
        }
    }

    @Override
    public void initListener() {
        DialogProgress.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("goods_type", mode);
        // The callback writes to views bound in initData, so those lookups must already have run
        // when the reply arrives.
        request(OkHttpUtil.POST, ApiUrls.GOODS_INFO, params, new HttpCallBack<PayInfoBean>() {

            @Override
            public void onSuccess(Object tag, int responseCode, PayInfoBean result) {
                DialogProgress.dismissDialog();
                // Storing a non-empty price is what later lets the submit button proceed.
                PayOrderActivity.this.goodsPrice = result.getGoods_price();
                PayOrderActivity.this.goodsUid = result.getUid();
                goodsNameText.setText(result.getGoods_name());
                goodsPriceText.setText("¥" + result.getGoods_price());
                // The button label is the resource text followed directly by the raw price string,
                // with no separator or currency sign.
                submitButton.setText(getResString(R.string.gotopay) + result.getGoods_price());
            }

            @Override
            public void onFail(Object tag, int responseCode, String message) {
                DialogProgress.dismissDialog();
                // Appending "" turns a null message into the text "null" rather than passing null
                // to the toast.
                showToast(message + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payorder_relat_wechar:
                payType = 1;
                wechatCheckIcon.setBackgroundResource(R.drawable.xiasnze_01_icon);
                alipayCheckIcon.setBackgroundResource(R.drawable.xiasnze_02_icon);
                break;

            case R.id.payorder_relat_zhifubao:
                payType = 2;
                wechatCheckIcon.setBackgroundResource(R.drawable.xiasnze_02_icon);
                alipayCheckIcon.setBackgroundResource(R.drawable.xiasnze_01_icon);
                break;


            case R.id.payorder_submit:
                // Submit is refused until GOODS_INFO has answered with a price; after a failed
                // goods request goodsPrice stays null and every tap only shows this toast.
                if(TextUtils.isEmpty(goodsPrice)){
                    showToast(getResString(R.string.getgoodsmes_fail));
                    return;
                }

                // Only 1 and 2 lead anywhere; any other payType makes the submit tap do nothing.
                if(payType == 1){
                    payWithWechat();
                }else if(payType == 2){
                    requestAlipayOrder();
                }
                break;
        }
    }

    /**
     * request alipay order info
     */
    private void requestAlipayOrder() {
        // Each call creates a fresh order on the server, so every retry from the repay dialog
        // creates another order.
        DialogProgress.showDialog(this);

        final Map<String, String> params = new HashMap<>();
        params.put("pay_type", "alipay");
        params.put("goods_uid", goodsUid);
        params.put("lock_uid", lockBean.getUid());
        // The delivery address is attached only for "card" mode; other modes send no
        // order_address.
        if(TextUtils.equals(mode, "card")){
            params.put("order_address", address);
        }
        request(OkHttpUtil.POST, ApiUrls.CREATE_ORDER, params, new HttpCallBack<String>() {

            @Override
            public void onSuccess(Object tag, int responseCode, String result) {
                DialogProgress.dismissDialog();
                // The raw response body is used as the Alipay order string; payWithAlipay strips
                // its double quotes first.
                payWithAlipay(result);
            }

            @Override
            public void onFail(Object tag, int responseCode, String message) {
                DialogProgress.dismissDialog();
                showToast(message + "");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void payWithWechat() {
    }

    public void payWithAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Removes every double quote, so a body delivered as a quoted JSON string such as
                // "abc" (quotes included) becomes abc.
                String orderString = orderInfo.replaceAll("\"","");
                PayTask alipay = new PayTask(PayOrderActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs on this worker
                // thread; true asks the SDK to show its own loading indicator.
                Map<String, String> result = alipay.payV2(orderString, true);
                Message msg = new Message();
                // 101 is the only message code payHandler acts on.
                msg.what = 101;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread t = new Thread(payRunnable);
        t.start();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on that thread and may touch views and start activities.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // msg.obj is the result map from payV2, passed as a raw Map.
                    AlipayResult payResult = new AlipayResult((Map) msg.obj);

                    String memo = payResult.getMemo();
                    String res = payResult.getResultStatus();
                    String result = payResult.getResult();

                    LogUtil.e("alipay", memo + "  " +  res + "  " + result);

                    // Only resultStatus "9000" counts as a successful payment.
                    if (TextUtils.equals(res, "9000")) {
                        showToast(getResString(R.string.paysucc));
                        Intent intent = new Intent(PayOrderActivity.this, PayOrderSuccActivity.class);
                        intent.putExtra("mode", mode);
                        // The goods name is read back from the TextView, so it is whatever the
                        // GOODS_INFO reply set there.
                        intent.putExtra("goods_name", goodsNameText.getText().toString());
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other status, including an empty one, opens the retry dialog instead
                        // of leaving the screen.
                        showRepayDialog();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        event.getCode();
    }


    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    private void showRepayDialog() {
        final TwoButtonDialog twoBtnDialog = new TwoButtonDialog(PayOrderActivity.this);
        twoBtnDialog.showDialog();
        twoBtnDialog.setMessage(getResString(R.string.repay));
        twoBtnDialog.setTitle(getResString(R.string.payfail));
        twoBtnDialog.setCancelText(getResString(R.string.close));
        twoBtnDialog.setConfirmText(getResString(R.string.repay2));
        twoBtnDialog.applyTitleStyle();
        // Confirm repeats the submit routing without the price check, since a price was already
        // needed to reach payment.
        twoBtnDialog.setOnConfirmListener(new TwoButtonDialog.TwoButtonListener() {
            @Override
            public void onConfirm() {
                if(payType == 1){
                    payWithWechat();
                }else if(payType == 2){
                    requestAlipayOrder();
                }
            }
        });
    }
}
