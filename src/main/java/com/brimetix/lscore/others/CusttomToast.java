/*
 * Shows a full-width text toast at the top of the screen, at most once per 2.5 s. The static flag
 * isCanShowRequestFailToast is cleared by each shown toast and set again when a shared
 * CountDownTimer finishes. Each shown call cancels the previous toast and builds a new one from
 * the custtomtoast layout, sizing the text to the screen width. It sets the Toast window animation
 * by reflection on the toast's internal mTN.mParams and ignores any failure there.
 */
package com.brimetix.lscore.others;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.core.R;

import java.lang.reflect.Field;

public class CusttomToast extends Toast {


    private static Toast mToast;
    /**
     * Measured from the first activity and reused by later toasts; 0 means not yet measured.
     */
    private static int widthPixels;// 屏幕宽

    public CusttomToast(Activity context) {
        super(context);
    }

    /**
     * Calls made while this is false are dropped, not queued.
     */
    private static boolean isCanShowRequestFailToast = true;
    private static CountDownTimer requestFailTime;

    /**
     * Calls at 0 s and 1 s show one toast. A call at 3 s shows the next, since the timer set the
     * flag again at 2.5 s.
     */
    public static void makeText(Activity activity, CharSequence msgText) {
        if (isCanShowRequestFailToast) {
            isCanShowRequestFailToast = false;
            RequestFailTime();
            if (mToast == null) {
                mToast = new Toast(activity);
            } else {
                // Cancels a toast still on screen so the new one replaces it.
                mToast.cancel();
                mToast = new Toast(activity);
            }


            if (widthPixels == 0) {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = activity.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(dm);
                widthPixels = dm.widthPixels;
            }
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rooView = inflater.inflate(R.layout.custtomtoast, null);
            TextView toastText = (TextView) rooView.findViewById(R.id.tv_toast);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toastText.getLayoutParams();
            params.width = widthPixels;
            toastText.setLayoutParams(params);
            toastText.setText(msgText);
            mToast.setView(rooView);
            mToast.setGravity(Gravity.TOP, 0, 0);
            mToast.setDuration(LENGTH_SHORT);
            // The field names are looked up on the Toast and then on its mTN object. If either
            // lookup throws, the exception is swallowed and the toast shows with its default
            // animation.
            try {
                Object mTN;
                mTN = getField(mToast, "mTN");
                if (mTN != null) {
                    Object mParams = getField(mTN, "mParams");
                    if (mParams != null
                            && mParams instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) mParams;
                        windowParams.windowAnimations = R.style.Toast;
                    }
                }
            } catch (Exception e) {
            }

            mToast.show();
        }
    }

    /**
     * Reads a field, private or not, declared on the object's own runtime class; a missing field
     * throws NoSuchFieldException to the caller.
     */
    private static Object getField(Object object, String name)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    /**
     * Creates the 2.5 s timer once and restarts it for each shown toast. The 1 s ticks do nothing;
     * only onFinish, which sets the flag again, matters.
     */
    private static void RequestFailTime() {
        if (requestFailTime == null) {
            requestFailTime = new CountDownTimer(2500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    isCanShowRequestFailToast = true;

                }
            };
        }
        if (requestFailTime != null) {
            requestFailTime.cancel();
            requestFailTime.start();
        }
    }
}
