/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; a track is its source type, owner side and mute flag. */
package com.qiniu.droid.rtc;

/**
 * One audio or video track, local (made with QNRTCEngine.createTrackInfoBuilder) or remote.
 */
public class QNTrackInfo {

    private final QNSourceType sourceType;
    /**
     * master and tag have no getters here, while the SDK's track exposes both.
     */
    private final boolean master;
    private final String tag;
    private final boolean local;
    private boolean muted;

    QNTrackInfo(QNSourceType sourceType, boolean master, String tag, boolean local) {
        this.sourceType = sourceType;
        this.master = master;
        this.tag = tag;
        this.local = local;
    }

    public boolean isVideo() {
        return sourceType != QNSourceType.AUDIO;
    }

    /** True for a track of this device, false for a remote user's. */
    public boolean isLocal() {
        return local;
    }

    public boolean isMuted() {
        return muted;
    }

    void setMuted(boolean muted) {
        this.muted = muted;
    }
}
