/*
 * Draws a TextView's content rotated about the view's centre and then shifted, with the angle and
 * offsets read from the degree, transX and transY attributes.
 */
package com.unicom.lock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.unicom.lock.R;

@SuppressLint("AppCompatCustomView")
public class RotateTextView extends TextView {
    /**
     * Array order fixes the TypedArray indices 0, 1 and 2 used in the constructor; each value
     * defaults to 0.
     */
    private static final int[] attrs = new int[]{R.attr.degree, R.attr.transX, R.attr.transY};
    private int rotateDegree;

    private int translateX;

    private int translateY;

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, RotateTextView.attrs);

        this.rotateDegree = ta.getInteger(0, 0);

        this.translateX = ta.getDimensionPixelSize(1, 0);

        this.translateY = ta.getDimensionPixelSize(2, 0);

        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // Rotates about the centre using integer division, so a 201 by 100 view pivots at (100,
        // 50); the translate that follows acts along the rotated axes.
        canvas.rotate(this.rotateDegree, this.getMeasuredWidth() / 2,

                this.getMeasuredHeight() / 2);

        canvas.translate(this.translateX, this.translateY);

        super.onDraw(canvas);

        canvas.restore();

    }
}
