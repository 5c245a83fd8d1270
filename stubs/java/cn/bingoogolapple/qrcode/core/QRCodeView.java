/* Stand-in for BGAQRCode (not served by any registry): scan view without a camera; results come from decoding a picture. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * QR scanning view. This stand-in has no camera: startCamera and stopCamera only mark whether a
 * preview would run, and a frame is handed in as a picture through decodeQRCode. While spotting
 * is on, a decoded text reaches the delegate on the main thread, as a real scan would.
 */
public abstract class QRCodeView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint rectPaint = new Paint();
    private Delegate delegate;
    private boolean spotting;
    private boolean scanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.GREEN);
        rectPaint.setStrokeWidth(4);
        setWillNotDraw(false);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** There is no camera to open; the preview is considered running. */
    public void startCamera() {
    }

    /** Stops the preview, and with it recognition. */
    public void stopCamera() {
        spotting = false;
    }

    /** Starts recognition: decoded frames are reported to the delegate. */
    public void startSpot() {
        spotting = true;
    }

    /** Stops recognition: decoded frames are no longer reported. */
    public void stopSpot() {
        spotting = false;
    }

    /** Shows the frame that marks where the code should be. */
    public void showScanRect() {
        scanRectShown = true;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Decodes the QR code in the picture, as if it were a camera frame. While spotting is on and
     * a code is found, delegate.onScanQRCodeSuccess(text) is posted to the main thread.
     *
     * @return the decoded text, or null when the picture holds no readable QR code
     */
    public String decodeQRCode(Bitmap bitmap) {
        final String text = processBitmap(bitmap);
        if (text != null && spotting) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onScanQRCodeSuccess(text);
                    }
                }
            });
        }
        return text;
    }

    /** Returns the text of the QR code in the picture, or null when none is found. */
    protected abstract String processBitmap(Bitmap bitmap);

    /** The scan frame is a centered square of 60% of the shorter side. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scanRectShown) {
            // BGAQRCode sizes and styles its scan box from qrcv_ layout attributes; this stub
            // ignores attrs and always draws this green square.
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - side) / 2f;
            float top = (getHeight() - side) / 2f;
            canvas.drawRect(left, top, left + side, top + side, rectPaint);
        }
    }

    /**
     * Scan callbacks, called on the main thread.
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * Neither this nor onScanQRCodeOpenCameraError is ever called in this stub, which has no
         * camera; BGAQRCode calls them when the light changes or the camera fails to open.
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
