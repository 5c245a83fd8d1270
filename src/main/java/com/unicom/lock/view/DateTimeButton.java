/*
 * Shows a date and time picker dialog from a TextView and keeps one shared Calendar in step with
 * it. showDialog seeds the pickers from calendar and attaches listeners that write each change
 * back, shifting the date when the hour wraps past midnight. On confirm the picker values are
 * copied into calendar again and the DateChangeListener, if set, receives that Calendar instance.
 * The pickers start disabled until a handler message re-enables them.
 */
package com.unicom.lock.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.unicom.lock.R;

import java.util.Calendar;
import java.util.Locale;

public class DateTimeButton extends TextView {
    private TextView targetView;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Public and reused across dialogs, so each dialog opens at the last value stored here.
     */
    public Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private AlertDialog dialog;
    private int previousHour = 0;
    private DateChangeListener dateListener;
    private boolean lastMinute = false;
    /**
     * Bound to the creating thread's looper; message 0 re-enables both pickers.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                datePicker.setEnabled(true);
                timePicker.setEnabled(true);
            }
        }
    };

    public DateTimeButton(Context context) {
        super(context);
        initView();
    }

    public DateTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Skips initView, so this button gets no click listener or styling; the caller must call
     * showDialog itself.
     */
    public DateTimeButton(Context context, TextView targetView) {
        super(context);
        this.targetView = targetView;
    }

    public void setTimeLastMinute(boolean b){
        lastMinute = b;
    }

    public AlertDialog showDialog() {
        LinearLayout content = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.date_time_picker, null);
        datePicker = (DatePicker) content.findViewById(R.id.DatePicker);
        // The earliest selectable date comes from the current time minus 1000 ms, so earlier days
        // cannot be picked.
        datePicker.setMinDate(System.currentTimeMillis()-1000);
        timePicker = (TimePicker) content.findViewById(R.id.TimePicker);
        datePicker.setEnabled(false);
        timePicker.setEnabled(false);

        // With no target view, initView runs again here, reapplying styling and replacing the
        // click listener on every call.
        if (targetView == null) {
            initView();
        }

        timePicker.setIs24HourView(true);
        TimePicker.OnTimeChangedListener timeChangeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                //跨过午夜时日期加减一天
                if (previousHour == 23 && hour == 0) {
                    // Example: previousHour 23 and a new hour of 0 adds one day, so day 5 becomes
                    // day 6 and the date picker is moved to match; going from 0 to 23 subtracts
                    // one day instead.
                    calendar.add(Calendar.DATE, 1);
                    datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                } else if (previousHour == 0 && hour == 23) {
                    calendar.add(Calendar.DATE, -1);
                    datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                }
                previousHour = hour;
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds are zeroed so the stored time is whole minutes.
                calendar.set(Calendar.SECOND, 0);
            }
        };
        timePicker.setOnTimeChangedListener(timeChangeListener);

        DatePicker.OnDateChangedListener dateChangeListener = new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                // Only year, month and day change here; month is 0-based in both DatePicker and
                // Calendar, so it is copied without adjustment.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, day);
            }
        };

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), dateChangeListener);
        // Only the picker is set here; calendar's time changes through the time listener or on
        // confirm. previousHour starts at the hour set here, so setting it is no midnight crossing.
        previousHour = lastMinute ? 23 : calendar.get(Calendar.HOUR_OF_DAY);
        if (lastMinute){
            timePicker.setCurrentHour(23);
            timePicker.setCurrentMinute(59);
        }else {
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }

        dialog = new AlertDialog.Builder(getContext()).setTitle(getContext().getResources().getString(R.string.set_dateandtime)).setView(content)
                .setPositiveButton(getContext().getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads every value straight from the pickers, so calendar ends up
                        // matching what is shown even if a listener missed a change.
                        calendar.set(Calendar.YEAR, datePicker.getYear());
                        calendar.set(Calendar.MONTH, datePicker.getMonth());
                        calendar.set(Calendar.DATE, datePicker.getDayOfMonth());
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        calendar.set(Calendar.SECOND, 0);
                        notifyDateChanged();
                    }
                }).setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        // Queued after show(), so the pickers are enabled only once the handler runs this message.
        handler.obtainMessage(0).sendToTarget();
        return dialog;
    }

    private void initView() {
        this.setBackgroundResource(android.R.color.transparent);
        this.setGravity(Gravity.LEFT);
        this.setTextColor(Color.BLACK);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    public void setonDateListener(DateChangeListener l) {
        this.dateListener = l;
    }

    /**
     * Passes the shared calendar itself, so a listener that changes it also changes the time the
     * next dialog starts from.
     */
    public void notifyDateChanged() {
        if (this.dateListener != null) {
            this.dateListener.onDateSet(calendar);
        }
    }

    public interface DateChangeListener {
        public void onDateSet(Calendar calendar);
    }
}
