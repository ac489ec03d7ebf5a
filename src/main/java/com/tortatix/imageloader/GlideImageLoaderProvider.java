package com.tortatix.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.Map;

/**
 * Glide 图片加载实现
 */
public class GlideImageLoaderProvider extends BaseImageLoaderProvider {

    @Override
    public void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url) {
        loadImage(activity, imageLoader, imageView, url, 0, null, null);
    }

    @Override
    public void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url, Map<String, String> headers) {
        loadImage(activity, imageLoader, imageView, url, 0, headers, null);
    }

    /**
     * @param roundRadius 圆角半径（dp），0 为不切圆角
     */
    @Override
    public void loadImage(Activity activity, ImageLoader imageLoader, final ImageView imageView, final String url,
                          int roundRadius, Map<String, String> headers, final Callback callback) {
        if (activity == null || activity.isFinishing() || imageView == null) {
            return;
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader.Builder().build();
        }
        Object model;
        if (imageLoader.getImgRes() != 0) {//本地图片
            model = Integer.valueOf(imageLoader.getImgRes());
        } else if (headers != null && !headers.isEmpty() && !TextUtils.isEmpty(url)) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            model = new GlideUrl(url, builder.build());
        } else {
            model = url;
        }
        DiskCacheStrategy strategy = imageLoader.isDisableCache() ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL;
        DrawableTypeRequest<Object> request = Glide.with(activity).load(model);
        if (callback != null) {
            BitmapTypeRequest<Object> bitmapRequest = request.asBitmap();
            bitmapRequest.placeholder(imageLoader.getPlaceHolder())
                    .error(imageLoader.getErrorImg())
                    .diskCacheStrategy(strategy)
                    .skipMemoryCache(imageLoader.isDisableCache());
            if (roundRadius > 0) {
                bitmapRequest.transform(new RoundCornerTransformation(activity, roundRadius));
            }
            bitmapRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(bitmap);
                    callback.callBack(url, imageView, bitmap);
                }
            });
            return;
        }
        request.placeholder(imageLoader.getPlaceHolder())
                .error(imageLoader.getErrorImg())
                .diskCacheStrategy(strategy)
                .skipMemoryCache(imageLoader.isDisableCache())
                .dontAnimate();
        if (roundRadius > 0) {
            request.bitmapTransform(new RoundCornerTransformation(activity, roundRadius));
        }
        request.into(imageView);
    }

    @Override
    public void clearMemoryCache(Activity activity) {
        if (activity != null) {
            Glide.get(activity).clearMemory();
        }
    }

    /**
     * 圆角裁剪
     */
    static class RoundCornerTransformation extends BitmapTransformation {
        private final float mRadius;

        RoundCornerTransformation(Context context, int radiusDp) {
            super(context);
            mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), mRadius, mRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "RoundCornerTransformation" + mRadius;
        }
    }
}
