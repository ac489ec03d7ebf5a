package com.tortatix.imageloader;

/**
 * 图片加载参数：占位图、错误图、是否禁用缓存、本地图片资源
 */
public class ImageLoader {
    private final int placeHolder;
    private final int errorImg;
    private final boolean disableCache;
    private final int imgRes;

    private ImageLoader(Builder builder) {
        this.placeHolder = builder.placeHolder;
        this.errorImg = builder.errorImg;
        this.disableCache = builder.disableCache;
        this.imgRes = builder.imgRes;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public int getErrorImg() {
        return errorImg;
    }

    public boolean isDisableCache() {
        return disableCache;
    }

    public int getImgRes() {
        return imgRes;
    }

    public static class Builder {
        private int placeHolder;
        private int errorImg;
        private boolean disableCache;
        private int imgRes;

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder errorImg(int errorImg) {
            this.errorImg = errorImg;
            return this;
        }

        public Builder disableCache(boolean disableCache) {
            this.disableCache = disableCache;
            return this;
        }

        public Builder imgRes(int imgRes) {
            this.imgRes = imgRes;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
