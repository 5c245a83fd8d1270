/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; a saved frame is a solid grey image of the frame's size. */
package com.qiniu.droid.rtc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.VideoFrame;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Frame helpers.
 */
public class QNUtil {

    /** Result of saveFrame, called on the main thread. */
    public interface FrameSavedCallback {

        void onSaveSuccess();

        void onSaveError(String errorMessage);
    }

    /**
     * Writes the frame to path on the calling thread, as PNG for a ".png" path and JPEG
     * otherwise. Frames carry no pixels here, so the image is one grey colour.
     */
    public static void saveFrame(VideoFrame frame, String path, final FrameSavedCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(frame.getRotatedWidth(), frame.getRotatedHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        String error = "compress failed";
        boolean saved = false;
        try (OutputStream out = new FileOutputStream(path)) {
            saved = bitmap.compress(format, 90, out);
        } catch (IOException e) {
            saved = false;
            error = e.getMessage();
        } finally {
            bitmap.recycle();
        }
        final boolean result = saved;
        final String message = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result) {
                callback.onSaveSuccess();
            } else {
                callback.onSaveError(message);
            }
        });
    }
}
