package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdavan.sdk.api.ImageLoader2;

/**
 * An image (an avatar) loaded from its address in the background.
 */
public class CustomAsyncImageView extends ImageView {
    private String url;

    public CustomAsyncImageView(Context context) {
        super(context);
    }

    public CustomAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
        if (url != null && url.length() > 0) {
            ImageLoader2.getInstance(getContext()).displayImage(this, url);
        }
    }

    /** While a list scrolls (load false) only a cached copy is shown. */
    public void setUrl(String url, boolean load) {
        if (load) {
            setUrl(url);
        } else {
            this.url = url;
            if (url != null && url.length() > 0) {
                ImageLoader2.getInstance(getContext()).displayHeadFromCache(this, url);
            }
        }
    }

    public String getUrl() {
        return url;
    }
}
