/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; settings are kept, only the video formats are used (frame sizes). */
package com.qiniu.droid.rtc;

/**
 * Call settings for QNRTCManager.initialize and QNRTCEngine.createEngine. Setters chain.
 */
public class QNRTCSetting {

    /** Which camera captures the local video. */
    public enum CAMERA_FACING_ID {
        /**
         * Only FRONT is defined here, while the SDK's enum also has BACK.
         */
        FRONT
    }

    boolean videoEnabled = true;
    CAMERA_FACING_ID cameraId = CAMERA_FACING_ID.FRONT;
    /**
     * These values are stored but never read here, while the SDK applies them to capture and
     * encoding.
     */
    boolean hwCodecEnabled;
    boolean screenCaptureEnabled;
    QNVideoFormat videoPreviewFormat = new QNVideoFormat(640, 480, 20);
    QNVideoFormat videoEncodeFormat = new QNVideoFormat(640, 480, 20);
    int audioBitrate;
    int videoBitrate;
    int minBitrate;
    int maxBitrate;

    public QNRTCSetting setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
        return this;
    }

    public QNRTCSetting setCameraID(CAMERA_FACING_ID cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public QNRTCSetting setHWCodecEnabled(boolean enabled) {
        this.hwCodecEnabled = enabled;
        return this;
    }

    public QNRTCSetting setScreenCaptureEnabled(boolean enabled) {
        this.screenCaptureEnabled = enabled;
        return this;
    }

    public QNRTCSetting setVideoPreviewFormat(QNVideoFormat format) {
        this.videoPreviewFormat = format;
        return this;
    }

    public QNRTCSetting setVideoEncodeFormat(QNVideoFormat format) {
        this.videoEncodeFormat = format;
        return this;
    }

    /** Audio bitrate in bit/s. */
    public QNRTCSetting setAudioBitrate(int bitrate) {
        this.audioBitrate = bitrate;
        return this;
    }

    /** Video bitrate in bit/s. */
    public QNRTCSetting setVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
        return this;
    }

    /** Range the adaptive video bitrate may move in, in bit/s. */
    public QNRTCSetting setBitrateRange(int min, int max) {
        this.minBitrate = min;
        this.maxBitrate = max;
        return this;
    }
}
