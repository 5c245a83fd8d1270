/*
 * Shows a one-time lock password handed over in the launching intent, together with its validity
 * window and the lock it opens, and lets the user copy it or text it to someone. initView reads
 * the intent extras, initData finds the views, and initListener writes the extras into those
 * views, so it needs both to have run. Tapping the SMS row opens an SmsCodeDialog, which can
 * launch the contacts picker; onActivityResult feeds the chosen number back into that dialog.
 * Confirming the dialog posts the password, dates, lock name and phone to the SMS endpoint.
 */
package com.unicom.lock.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.dialog.SmsCodeDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.PermissionDialog;
import com.unicom.lock.others.PermissionHelper;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.acs_utils.ToastUtils;
import com.brimetix.lscore.others.DialogProgress;
import com.brimetix.lscore.utils.IntentUtils;
import com.brimetix.lscore.utils.SpanUtils;
import com.brimetix.lscore.utils.ZGPermissionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 展示一次性密码
 */
public class SinglePWDActivity extends TitleBarActivity implements View.OnClickListener {

    private LockBean.DataBean lockInfo;
    private SmsCodeDialog smsSender;
    private LinearLayout smsLayout;
    /**
     * These defaults are replaced in initView by the intent extras, which come back null when an
     * extra is absent.
     */
    private String startDate = "2018", endDate = "2018", pwd = "";
    private TextView pwdText,endTimeText,lockNameText;
    private Button copyButton;
    /**
     * Holds the last number read from a picked contact, stripped of spaces and dashes.
     */
    private String phoneNumber;
    /**
     * Request code for the contacts picker; onActivityResult only handles results that carry it.
     */
    public static int contactPickCode=12;

    @Override
    public void initView() {
        setContentView(R.layout.activity_singlepwd);
        setTitleText(getString(R.string.once_pwd));
        endDate=getIntent().getStringExtra("enddate");
        startDate=getIntent().getStringExtra("startdate");
        pwd=getIntent().getStringExtra("pwd");
        // Supplies the lock name for both the on-screen label and the SMS request body.
        lockInfo= (LockBean.DataBean) getIntent().getSerializableExtra("lock");
    }

    @Override
    public void initData() {
        copyButton=findViewById(R.id.singlepwd_btn);
        copyButton.setOnClickListener(this);
        pwdText=findViewById(R.id.singlepwd_pwd);
        endTimeText=findViewById(R.id.singlepwd_endtime);
        lockNameText=findViewById(R.id.singlepwd_lock_name);

        smsLayout=findViewById(R.id.singlepwd_send_sms);
        smsLayout.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        pwdText.setText(pwd);
        // The effective-time label and the end date share one text view, separated by a line
        // break.
        endTimeText.setText( getResString(R.string.effective_time)+"\n"+endDate);
        // Builds a three-part label: the can-open text, the lock name in Chinese quotation marks
        // with the colour call placed after it, then the lock text.
        lockNameText.setText(new SpanUtils()
                .append(getResString(R.string.can_open))
                .append("“"+lockInfo.getLock_name()+"”").setForegroundColor(Color.parseColor("#333333"))
                .append(getResString(R.string.lock))
                .create());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.singlepwd_send_sms:
                // A new dialog is built on every tap, and the field always points at the latest
                // one so onActivityResult can push a picked number into it.
                smsSender=new SmsCodeDialog(this);
                smsSender.showDialog();
                smsSender.setOnSmsListener(new SmsCodeDialog.SmsListener() {
                    @Override
                    public void onSendCode() {
                        // With contacts access granted, the system picker opens, and its result
                        // comes back to onActivityResult under contactPickCode.
                        if (ZGPermissionUtil.hasPermissions(SinglePWDActivity.this, Manifest.permission.READ_CONTACTS)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(intent, contactPickCode);
                        } else {
                            PermissionHelper.getInstance().requestContactsPermission(SinglePWDActivity.this);
                        }
                    }

                    @Override
                    public void onConfirm(String phone) {
                        // The progress dialog is shown before the request and dismissed in both
                        // the success and failure callbacks.
                        DialogProgress.showDialog(SinglePWDActivity.this);
                        Map<String,String> data=new HashMap<>();
                        data.put("pwd",pwd);
                        data.put("from",startDate);
                        data.put("to",endDate);
                        data.put("lock_name",lockInfo.getLock_name());
                        data.put("phone",phone);
                        // The five fields go in the POST body; pwd and the two dates are the
                        // values read from the intent.
                        request(OkHttpUtil.POST, ApiUrls.SEND_PWD_SMS, data, new HttpCallBack<String>(){

                            @Override
                            public void onSuccess(Object tag, int code, String resp) {
                                DialogProgress.dismissDialog();
                                showToast(getResString(R.string.send_succ));
                            }

                            @Override
                            public void onFail(Object tag, int code, String errorMsg) {
                                DialogProgress.dismissDialog();
                                showToast(errorMsg);
                            }
                        });
                    }
                });
                break;
            case R.id.singlepwd_btn:
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The clip has no label; only the password text is placed on the clipboard.
                cmb.setPrimaryClip(ClipData.newPlainText(null, pwd));
                showToast(getResString(R.string.copysucc));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK and is ignored, leaving the
        // dialog's phone unchanged.
        if(resultCode==RESULT_OK){
            if(requestCode==contactPickCode){
                try {
                    ContentResolver cr = this.getContentResolver();
                    // The picker returns a contact URI; its first row gives the _id used to look
                    // up that contact's phone rows.
                    Cursor cursor = cr.query(data.getData(), null, null, null, null);
                    cursor.moveToFirst();
                    String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                    cursor.close();
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId}, null);
                    // Every phone row for the contact is visited, so each accepted number replaces
                    // the previous one in the dialog and the last one wins. For example, "123
                    // 4567-8901" becomes "12345678901", which has 11 characters and is accepted,
                    // while "+86 123-4567-8901" becomes 14 characters and only triggers the toast.
                    while (phones.moveToNext()) {
                        phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumber = phoneNumber.replaceAll(" ", "").replaceAll("-", "");
                        if(phoneNumber.length()>11){
                            ToastUtils.show(getResString(R.string.choose11phone));
                        }else{
                            if(smsSender!=null){
                                smsSender.setPhone(phoneNumber);
                            }
                        }
                    }
                    phones.close();
                } catch (Exception e) {
                    // Any exception in the lookup lands here, including the SecurityException a
                    // content query throws when contacts access is refused. The user is then
                    // offered the app's permission settings.
                    PermissionDialog permissionDialog=new PermissionDialog(this, PermissionDialog.PermissionType.CONTACTS_SMS);
                    permissionDialog.setListener(new PermissionDialog.PermissionCallback() {
                        @Override
                        public void onConfirm() {
                            // 88 is only a request code for the settings screen; onActivityResult
                            // has no branch for it.
                            IntentUtils.gotoPermissionSetting(SinglePWDActivity.this, 88);
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
                    permissionDialog.showPermissionDialog();
                }
            }
        }
    }

}
