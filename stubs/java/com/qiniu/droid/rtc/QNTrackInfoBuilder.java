/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; builds local tracks. */
package com.qiniu.droid.rtc;

/**
 * Builds a local track (QNRTCEngine.createTrackInfoBuilder). Setters chain.
 */
public class QNTrackInfoBuilder {

    private QNSourceType sourceType = QNSourceType.AUDIO;
    private boolean master;
    private String tag;

    QNTrackInfoBuilder() {
    }

    public QNTrackInfoBuilder setSourceType(QNSourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    /** Marks the main track of its type. */
    public QNTrackInfoBuilder setMaster(boolean master) {
        this.master = master;
        return this;
    }

    public QNTrackInfoBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public QNTrackInfo create() {
        return new QNTrackInfo(sourceType, master, tag, true);
    }
}
