package com.tortatix.imageloader.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import com.tortatix.imageloader.BaseImageLoaderProvider;
import com.tortatix.imageloader.ImageLoader;

import org.junit.Test;

import java.util.Map;

public class ImageLoaderUtilsTest {

    @Test
    public void handsPlaceholderAndUrlToProvider() {
        final Object[] seen = new Object[2];
        ImageLoaderUtils utils = ImageLoaderUtils.getInstance();
        BaseImageLoaderProvider old = utils.mProvider;
        utils.mProvider = new BaseImageLoaderProvider() {
            @Override
            public void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url) {
                seen[0] = imageLoader.getPlaceHolder();
                seen[1] = url;
            }

            @Override
            public void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url, int radius,
                                  Map<String, String> headers, Callback callback) {
            }

            @Override
            public void clearMemoryCache(Activity activity) {
            }

            @Override
            public void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url, Map<String, String> headers) {
            }
        };
        try {
            utils.loadImage(null, new ImageLoader.Builder().placeHolder(42).build(), null, "http://img.example/a.png");
        } finally {
            utils.mProvider = old;
        }
        assertEquals(42, seen[0]);
        assertEquals("http://img.example/a.png", seen[1]);
    }
}
