/*
 * Lets the user get a password for the lock passed in the "lock" extra, using one of two tabs
 * tracked by mode. The single tab takes a start and end time from two DateTimeButton pickers. When
 * the button is pressed it posts them as timestamps to APPLY_PASSWORD, then opens
 * SinglePWDActivity with the returned password and the chosen times. The outline tab only displays
 * values computed locally: the last four characters of the saved user phone, a TOTP value derived
 * from that phone, and an expiry at the end of the current month. A title-bar button opens
 * PassWordRecordActivity with the lock uid.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.DateUtils;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.PassWordBean;
import com.unicom.lock.view.DateTimeButton;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.TOTP;
import com.brimetix.lscore.others.DialogProgress;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PassWordActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Public view references assigned in initData; initListener and onClick use them, so they must
     * be bound first.
     */
    public TextView singleTab, outlineTab, singleStartDate, singleEndDate,
            singleLine, outlineLine, generateText, phoneSuffix, totpText, outlineEndDate;
    public DateTimeButton singleStartButton, singleEndButton;
    public Button generateButton;
    public LinearLayout singleLayout, outlineLayout;

    private LockBean.DataBean lockInfo;
    // 当前选中的标签：1 为 password_single，2 为 password_outline
    private int mode = 1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_password);
        setTitleText(getResString(R.string.password_lock));

        // 密码记录按钮
        setRightButtonColored(getString(R.string.record), R.color.black_666, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lockInfo is read only when the button is tapped, so assigning it a few lines
                // below in initView is enough.
                openActivityWithExtra(PassWordRecordActivity.class, "uid", lockInfo.getUid());
            }
        });

        lockInfo = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
    }

    @Override
    public void initData() {

        singleTab = (TextView) findViewById(R.id.password_single);
        singleTab.setOnClickListener(this);
        outlineTab = (TextView) findViewById(R.id.password_outline);
        outlineTab.setOnClickListener(this);

        singleLine = (TextView) findViewById(R.id.password_single_line);
        outlineLine = (TextView) findViewById(R.id.password_outline_line);

        singleStartDate = (TextView) findViewById(R.id.password_single_startdate);
        singleStartButton = (DateTimeButton) findViewById(R.id.password_single_startdateset);
        singleEndDate = (TextView) findViewById(R.id.password_single_enddate);
        singleEndButton = (DateTimeButton) findViewById(R.id.password_single_enddateset);
        generateButton = (Button) findViewById(R.id.password_btn);
        generateButton.setOnClickListener(this);
        generateText = (TextView) findViewById(R.id.password_btn_text);
        singleLayout = (LinearLayout) findViewById(R.id.password_single_lin);

        phoneSuffix = (TextView) findViewById(R.id.password_outline_tv1);
        totpText = (TextView) findViewById(R.id.password_outline_tv2);
        outlineEndDate = (TextView) findViewById(R.id.password_outline_enddate);
        outlineLayout = (LinearLayout) findViewById(R.id.password_outline_lin);

        // 设置选择时间日期控件，最后的选择的时间最后一分钟
        singleStartButton.setTimeLastMinute(true);
        // Each picker listener overwrites its text only when formatting gives a non-empty string,
        // keeping the previous value otherwise.
        singleStartButton.setonDateListener(new DateTimeButton.DateChangeListener() {
            @Override
            public void onDateSet(Calendar calendar) {
                String date = DateUtils.formatCalendar(calendar);
                if (!TextUtils.isEmpty(date))
                    singleStartDate.setText(date);
            }
        });
        singleEndButton.setTimeLastMinute(true);
        singleEndButton.setonDateListener(new DateTimeButton.DateChangeListener() {
            @Override
            public void onDateSet(Calendar calendar) {
                String date = DateUtils.formatCalendar(calendar);
                if (!TextUtils.isEmpty(date))
                    singleEndDate.setText(date);
            }
        });
    }

    @Override
    public void initListener() {
        // Defaults are now for the start and the end of today for the end. Both texts are later
        // parsed with yyyy-MM-dd HH:mm, so the strings DateUtils produces here must follow that
        // pattern.
        singleStartDate.setText(DateUtils.nowDateTime());
        singleEndDate.setText(DateUtils.endOfDayDateTime());

        // 手机号后四位及TOTP密码，手机号无效时默认为0000
        String phone = (String) LSSpUtil.get("user_phone", "");

        // Both values fall back to 0000 when no phone is saved or it has fewer than four
        // characters.
        String psdText = "0000";
        String totpPsdText = "0000";
        if (!TextUtils.isEmpty(phone) && phone.length() >= 4) {
            // For an 11-character phone this takes substring(7, 11), the final four characters.
            psdText = phone.substring(phone.length() - 4, phone.length());
            totpPsdText = TOTP.getTotpPsd(phone);
        }

        phoneSuffix.setText(psdText);
        totpText.setText(totpPsdText);

        // 设置有效期至为本月末
        String endDate = formatEndOfMonth() + " 23:59";
        // The label joins a resource string with the month-end date and 23:59.
        outlineEndDate.setText(getResString(R.string.effective_dete) + " " + endDate);
    }

    // 获取本月最后一天, yyyy-MM-dd格式
    private String formatEndOfMonth() {
        // SimpleDateFormat formats in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Adding a month and then setting the day to 0 makes Calendar roll back to the last day of
        // the current month, so it works for 28-, 29-, 30- and 31-day months. On the 31st of a
        // month, the add clamps into the next month before the roll-back still lands on the 31st.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DATE, 0);
        return sdf.format(calendar.getTime());
    }

    @Override
    public void onClick(View v) {
        // A tab tap swaps the text colors, the underline and the visible panel; the mode guard
        // skips the work when the tapped tab is already selected.
        switch (v.getId()) {
            case R.id.password_single:
                if (mode == 2) {
                    mode = 1;
                    singleTab.setTextColor(getColorRes(R.color.btn_blue));
                    outlineTab.setTextColor(getColorRes(R.color.black_999));
                    singleLine.setBackgroundResource(R.color.btn_blue);
                    outlineLine.setBackgroundResource(R.color.transparent);

                    singleLayout.setVisibility(View.VISIBLE);
                    outlineLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.password_outline:
                if (mode == 1) {
                    mode = 2;
                    singleTab.setTextColor(getColorRes(R.color.black_999));
                    outlineTab.setTextColor(getColorRes(R.color.btn_blue));
                    singleLine.setBackgroundResource(R.color.transparent);
                    outlineLine.setBackgroundResource(R.color.btn_blue);

                    singleLayout.setVisibility(View.GONE);
                    outlineLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.password_btn:
                // 申请密码
                DialogProgress.showDialog(this);

                // The request always uses the single tab's times, read from the text currently
                // shown.
                Map<String, String> params = new HashMap<String, String>();
                params.put("lock_uid", lockInfo.getUid());
                // parseToTimestamp reads the displayed text with the given pattern, so a text in
                // any other format would not match it.
                params.put("etime", DateUtils.parseToTimestamp(singleEndDate.getText().toString(), "yyyy-MM-dd HH:mm"));
                params.put("stime", DateUtils.parseToTimestamp(singleStartDate.getText().toString(), "yyyy-MM-dd HH:mm"));

                request(OkHttpUtil.POST, ApiUrls.APPLY_PASSWORD, params, new HttpCallBack<PassWordBean>() {
                    @Override
                    public void onSuccess(Object tag, int what, PassWordBean data) {
                        DialogProgress.dismissDialog();
                        showToast(getResString(R.string.add_succ));

                        // The lock, the returned password and the two displayed date strings are
                        // handed to SinglePWDActivity.
                        Intent intent = new Intent(PassWordActivity.this, SinglePWDActivity.class);
                        intent.putExtra("lock", lockInfo);
                        intent.putExtra("pwd", data.getPwd());
                        intent.putExtra("enddate", singleEndDate.getText().toString());
                        intent.putExtra("startdate", singleStartDate.getText().toString());
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(Object tag, int what, String message) {
                        // The message from the failed call is shown to the user as is.
                        DialogProgress.dismissDialog();
                        showToast(message);
                    }
                });
                break;
        }
    }
}
