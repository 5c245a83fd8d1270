/*
 * Loads the user's saved address, lets them edit it, and saves it only when it has changed. When a
 * lock arrives in the intent, the screen works as a confirmation step and opens PayOrderActivity
 * in "card" mode after the address is confirmed. A GET fills the field and enables the button; the
 * text watcher then keeps the button disabled whenever the field is empty. A POST runs only when
 * the text differs from the loaded address.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.AddressInfo;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */
public class UserAddressActivity extends TitleBarActivity implements View.OnClickListener {
    private EditText input_address;
    private Button btn_address;
    /**
     * The address as last loaded from the server; the button handler compares the field against it
     * to decide whether a save is needed.
     */
    private String address;
    private LockBean.DataBean lockInfo;

    @Override
    public void initView() {
        setContentView(R.layout.activity_address);
        setTitleText("我的地址");
        // The presence of a lock switches the title and makes both the unchanged and the saved
        // path open the pay order.
        lockInfo = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
        if(lockInfo!=null){
            setTitleText("确认地址");
        }
    }

    @Override
    public void initData() {
        input_address = (EditText) this.findViewById(R.id.et_address);
        btn_address = (Button) this.findViewById(R.id.btn_address);
        btn_address.setOnClickListener(this);
        // The button starts disabled and is enabled either by a successful load or by the watcher
        // once the field holds text.
        btn_address.setEnabled(false);
        input_address.addTextChangedListener(new AddressTextWatcher());
    }

    @Override
    public void initListener() {
        getaddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_address:
                // An address identical to the loaded one skips the save request and goes straight
                // to the pay order, or simply closes when no lock was passed.
                if (TextUtils.equals(address,input_address.getText().toString())) {
                    if(lockInfo!=null){
                        openPayOrder();
                    }
                    finish();
                } else {
                    postaddress();
                }
                break;
        }
    }
    /**
     * Re-evaluates the button after every edit, including the programmatic setText calls in
     * getaddress.
     */
    private class AddressTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            checkBtnStatus();
        }
    }

    private void getaddress() {
        request(OkHttpUtil.GET, ApiUrls.USER_ADDRESS, null, new HttpCallBack<AddressInfo>() {
            @Override
            public void onSuccess(Object tag, int flag, AddressInfo result) {
                DialogProgress.dismissDialog();
                address=result.getUser_address();
                // setText triggers the watcher, and the selection call then moves the cursor to
                // the end of the loaded text. The following line enables the button even if the
                // loaded address is empty.
                input_address.setText(address);
                Selection.setSelection(input_address.getText(), input_address.getText().toString().length());
                btn_address.setEnabled(true);
            }
            @Override
            public void onFail(Object tag, int code, String errorMsg) {
                DialogProgress.dismissDialog();
                showToast(errorMsg);
                // Clearing the field fires the watcher, which disables the button; the explicit
                // disable covers the same state.
                input_address.setText("");
                btn_address.setEnabled(false);
            }
        });
    }

    private void postaddress() {
        DialogProgress.showDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        // Posts the field text as it stands at the moment of the click.
        map.put("user_address", input_address.getText().toString());
        request(OkHttpUtil.POST, ApiUrls.USER_ADDRESS, map, new HttpCallBack<AddressInfo>() {
            @Override
            public void onSuccess(Object tag, int flag, AddressInfo result) {
                DialogProgress.dismissDialog();
                // After a successful save the screen always closes, opening the pay order first
                // only in lock-confirmation mode.
                if(lockInfo!=null){
                    openPayOrder();
                }
                finish();
            }
            @Override
            public void onFail(Object tag, int code, String errorMsg) {
                DialogProgress.dismissDialog();
                showToast(errorMsg);
            }
        });
    }

    private void openPayOrder(){
        Intent address_intent = new Intent(this, PayOrderActivity.class);
        address_intent.putExtra("mode", "card");
        // Passes the current field text, which matches either the loaded or the just-saved
        // address, since both callers run only after one of those cases.
        address_intent.putExtra("address", input_address.getText().toString());
        address_intent.putExtra("lock", lockInfo);
        startActivity(address_intent);
    }

    /**
     * Enables the button for any non-empty text, whitespace included.
     */
    private void checkBtnStatus() {
        String tmp = input_address.getText().toString();
        if (TextUtils.isEmpty(tmp)) {
            btn_address.setEnabled(false);
        } else {
            btn_address.setEnabled(true);
        }
    }


}
