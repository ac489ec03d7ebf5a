package com.tortatix.tiger.common;

import com.tortatix.tiger.util.bitmap.ImageCacheWorker;

/**
 * The image cache worker the screens share.
 */
public class ImageWorkerManager {
    private static ImageCacheWorker sImageCacheWorker;

    public static synchronized ImageCacheWorker getImageCacheWorker() {
        if (sImageCacheWorker == null) {
            sImageCacheWorker = new ImageCacheWorker();
        }
        return sImageCacheWorker;
    }
}
