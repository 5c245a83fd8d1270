/*
 * Builds a 4-digit code entry from two layers inside a FrameLayout. A 1x1 EditText holds the real
 * text and takes keyboard input, and a row of four equal TextView boxes is drawn over it. Every
 * edit passes through the TextWatcher, which repaints the boxes with showCells and then tells the
 * listener. clear() reaches the boxes through the field's text, and setPasswordVisibility()
 * repaints them from that same text. The view's own click handler is the only route to focus and
 * the keyboard.
 */
package com.unicom.lock.others.password;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry grid for a 4-digit code. The digits are typed into a hidden 1px EditText (numbers only,
 * at most 4) and shown in a row of 4 boxes, as dots while the password is hidden (the default).
 * Tapping the grid focuses the hidden field and shows the soft keyboard.
 */
public class GridPasswordView extends FrameLayout {

    /**
     * Sets the digit cap in the length filter, the number of boxes and the length that fires
     * onInputFinished; all three change together.
     */
    private static final int PASSWORD_LENGTH = 4;
    private static final String DOT = "\u25CF";

    private EditText inputView;
    private TextView[] cellViews;
    /**
     * Read only when painting, so change it through setPasswordVisibility, which also repaints the
     * boxes.
     */
    private boolean passwordVisible = false;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The field keeps a real (1px) size: views of zero size can't take focus on Android 9+.
        inputView = new EditText(context);
        // Asks for a numeric keyboard and marks the field as a password field.
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filters run on every insert, pasted text included: non-digits are dropped and
        // anything past 4 characters is cut, so the watcher never sees more than 4 digits.
        inputView.setFilters(new InputFilter[]{DigitsKeyListener.getInstance("0123456789"),
                new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        inputView.setBackground(null);
        // Transparent text, no cursor and no long-press menu keep the real field from showing
        // anywhere under the boxes.
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        inputView.setLongClickable(false);
        inputView.setPadding(0, 0, 0, 0);
        addView(inputView, new LayoutParams(1, 1));

        LinearLayout cellRow = new LinearLayout(context);
        cellRow.setOrientation(LinearLayout.HORIZONTAL);
        cellViews = new TextView[PASSWORD_LENGTH];
        // A 10dp gap between boxes, applied as a left margin on every box except the first.
        int gap = dp(10);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setMinHeight(dp(48));
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke(dp(1), Color.parseColor("#CCCCCC"));
            box.setCornerRadius(dp(4));
            cell.setBackground(box);
            // Width 0 with weight 1 splits what is left after the gaps evenly. For example, a
            // 300dp row gives 300 − 3×10 = 270dp, so each box is 67.5dp wide.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                params.leftMargin = gap;
            }
            cellRow.addView(cell, params);
            cellViews[i] = cell;
        }
        // Added after the field, so the row is drawn on top of it.
        addView(cellRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are updated before the listener runs, since a listener may call
                // clear() from onInputFinished.
                String psw = s.toString();
                showCells(psw);
                if (listener != null) {
                    listener.onTextChanged(psw);
                    // Fires on every change that leaves 4 digits; deleting back to 3 and typing a
                    // fourth digit again fires it a second time.
                    if (psw.length() == PASSWORD_LENGTH) {
                        listener.onInputFinished(psw);
                    }
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is focused first, because the keyboard is shown for the focused view.
                inputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Box i shows digit i, or a dot, for each typed digit, and the rest are blanked. For example,
     * "72" with the password hidden gives ●, ●, empty, empty.
     */
    private void showCells(String psw) {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i < psw.length()) {
                cellViews[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : DOT);
            } else {
                cellViews[i].setText("");
            }
        }
    }

    /**
     * Converts dp to pixels for this display and truncates the result. For example, 10dp at
     * density 2.75 is 27.5px, which becomes 27.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Empties the entry; the listener hears onTextChanged(""). */
    public void clear() {
        // Goes through the field, so the watcher repaints the boxes and the listener hears the
        // change.
        inputView.setText("");
    }

    /** True shows the digits themselves, false shows a dot for each digit. */
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        // Repaints from the field's current text, so the switch shows at once without any edit.
        showCells(inputView.getText().toString());
    }

    public interface OnPasswordChangedListener {
        /** Called after every change of the entry, with the digits typed so far. */
        void onTextChanged(String psw);

        /** Called when all 4 digits are in. */
        void onInputFinished(String psw);
    }
}
