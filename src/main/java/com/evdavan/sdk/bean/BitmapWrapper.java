/*
 * Pairs a Bitmap with a caller-supplied long timestamp; nothing here sets the time automatically,
 * so callers must call setLastUpdateTime alongside setBitmap if the two are to stay in step.
 */
package com.evdavan.sdk.bean;

import android.graphics.Bitmap;

public final class BitmapWrapper {
    private Bitmap bitmap;

    private long lastUpdateTime;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public String toString() {
        return "BitmapWrapper{" +
                "bitmap=" + bitmap +
                ", lastUpdateTime=" + lastUpdateTime +
                '}';
    }
}
