package com.tortatix.tiger.common.imageloader;

import android.widget.ImageView;

/**
 * description: 图片加载参数（地址、目标控件、占位图等），由 ImageLoaderUtils 交给 GlideImageLoaderProvider
 */
public class ImageLoader {
    private final String url;
    private final ImageView imgView;
    private final int placeHolder;
    private int errorImg;
    private boolean disAbleCache;
    private int strategy;
    private int imgRes;

    private ImageLoader(Builder builder) {
        this.url = builder.url;
        this.imgView = builder.imgView;
        this.placeHolder = builder.placeHolder;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImgView() {
        return imgView;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public int getErrorImg() {
        return errorImg;
    }

    public boolean isDisAbleCache() {
        return disAbleCache;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getImgRes() {
        return imgRes;
    }

    public static class Builder {
        private String url;
        private ImageView imgView;
        private int placeHolder;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imgView(ImageView imgView) {
            this.imgView = imgView;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
