/*
 * Abstract contract for an image loading backend: its overloads load a url into an ImageView for
 * an Activity, optionally with a placeholder, request headers and a completion callback, and it
 * can also clear the memory cache.
 */
package com.tortatix.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Map;

public abstract class BaseImageLoaderProvider {

    /**
     * Receives the url, the target view and the loaded bitmap.
     */
    public interface Callback {
        void callBack(String url, ImageView imageView, Bitmap bitmap);
    }

    public abstract void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url);

    public abstract void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url, int placeholderResId, Map<String, String> headers, Callback callback);

    public abstract void clearMemoryCache(Activity activity);

    public abstract void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url, Map<String, String> headers);
}
