/* Stand-in for OkGo (not served by any registry): upload/download progress snapshot. */
package com.lzy.okgo.model;

/**
 * Bytes done so far out of totalSize; totalSize is -1 when the length is unknown.
 */
public class Progress {

    public float fraction;
    public long currentSize;
    public long totalSize = -1;
    public Throwable exception;

    public Progress() {
    }

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", currentSize=" + currentSize
                + ", totalSize=" + totalSize + ", exception=" + exception + "}";
    }
}
