/*
 * Draws a chat image as a speech bubble whose pointer is on the left, the mirror of the
 * right-pointing variant. The rounded body starts a margin in from the left edge, and a small
 * triangle near the top reaches back to x = 0. onMeasure and onDraw both test for a BitmapDrawable
 * with a non-null bitmap. With an image, the view takes the bitmap's intrinsic size and the bitmap
 * is shader-painted inside the bubble path. Otherwise a fixed 160 by 160 dip bubble is forced and
 * filled with gray from the color resource.
 */
package com.tortatix.tiger.module.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;

public class OtherImageMessageView extends AppCompatImageView {

    // 无图时的固定尺寸
    private static final float BITMAP_MAX_WIDTH = 160f;
    private static final float BITMAP_MAX_HEIGHT = 160f;
    // 左侧空余
    private static final float BITMAP_MARGIN = 7f;
    // 小三角宽度和圆角半径
    private final static float BITMAP_TRIBLE_SIZE_W = 3f;
    private final static float BITMAP_RADIUS = 14f;
    // 小三角上边和下顶点的纵坐标
    private final static float BITMAP_TRIBLE_TOP = 8f;
    private final static float BITMAP_TRIBLE_BOTTOM = 20f;

    public OtherImageMessageView(Context context) {
        super(context);
    }

    public OtherImageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherImageMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 有图片, 用图片宽高计算; 否则用定制宽高
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Zero specs mean UNSPECIFIED with no size, so ImageView sizes itself from the
            // drawable's intrinsic dimensions.
            widthMeasureSpec = 0;
            heightMeasureSpec = 0;
        } else {
            // EXACTLY pins the view to the placeholder size, the same size onDraw uses for the
            // gray shape.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(LayoutUtils.GetPixelByDIP(getContext(), BITMAP_MAX_WIDTH), View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(LayoutUtils.GetPixelByDIP(getContext(), BITMAP_MAX_HEIGHT), View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 有图片时, 绘制圆角和尖角
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // 设置画笔的 shader 为 BitmapShader
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // With the shader set below, the bitmap supplies the fill pixels and this color only
            // lends its alpha.
            paint.setColor(this.getContext().getResources().getColor(R.color.color_c5c5c5));
            //将Bitmap作为图片渲染
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            //设置渲染
            paint.setShader(shader);


            // These are bitmap pixels: the shader places bitmap pixel (0,0) at canvas (0,0)
            // without scaling, so the path must use the bitmap's dimensions.
            int x = bitmap.getWidth();
            int y = bitmap.getHeight();
            // x - marginLeft equals the margin itself. With a 300 px bitmap and a 14 px margin,
            // the body spans 14 to 300 and the pointer tip sits at 0.
            int marginLeft = x - LayoutUtils.GetPixelByDIP(getContext(), BITMAP_MARGIN);
            // 添加圆弧和尖角
            Path path = new Path();
            path.addRoundRect(new RectF(x - marginLeft, 0, x, y), LayoutUtils.GetPixelByDIP(getContext(), BITMAP_RADIUS), LayoutUtils.GetPixelByDIP(getContext(), BITMAP_RADIUS), Path.Direction.CCW);
            // The triangle starts inside the body by the pointer width to overlap the rounded
            // edge. With the 14 px margin example it runs from (14 + w, top) to the tip at (0,
            // top), then down to (14, bottom).
            path.moveTo((x - marginLeft) + LayoutUtils.GetPixelByDIP(getContext(), BITMAP_TRIBLE_SIZE_W), LayoutUtils.GetPixelByDIP(getContext(), BITMAP_TRIBLE_TOP));
            path.lineTo(0, LayoutUtils.GetPixelByDIP(getContext(), BITMAP_TRIBLE_TOP));
            path.lineTo((x - marginLeft), LayoutUtils.GetPixelByDIP(getContext(), BITMAP_TRIBLE_BOTTOM));

            // The open triangle contour is closed by the default fill style and filled with the
            // same bitmap shader as the body.
            canvas.drawPath(path, paint);
        }else{
            // 无图时, 用纯色绘制
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            paint.setColor(this.getContext().getResources().getColor(R.color.color_c5c5c5));

            // Fixed placeholder size in pixels, matching what onMeasure forced.
            int x = LayoutUtils.GetPixelByDIP(getContext(), BITMAP_MAX_WIDTH);
            int y = LayoutUtils.GetPixelByDIP(getContext(), BITMAP_MAX_HEIGHT);
            // As in the image case, x - marginLeft works out to the converted margin, so the body
            // spans from the margin to x.
            int marginLeft = x - LayoutUtils.GetPixelByDIP(getContext(), BITMAP_MARGIN);
            measure(x, y);

            // 添加圆弧和尖角
            Path path = new Path();
            path.addRoundRect(new RectF(x - marginLeft, 0, x, y), LayoutUtils.GetPixelByDIP(getContext(), BITMAP_RADIUS), LayoutUtils.GetPixelByDIP(getContext(), BITMAP_RADIUS), Path.Direction.CCW);
            path.moveTo((x - marginLeft) + LayoutUtils.GetPixelByDIP(getContext(), BITMAP_TRIBLE_SIZE_W), LayoutUtils.GetPixelByDIP(getContext(), BITMAP_TRIBLE_TOP));
            path.lineTo(0, LayoutUtils.GetPixelByDIP(getContext(), BITMAP_TRIBLE_TOP));
            path.lineTo((x - marginLeft), LayoutUtils.GetPixelByDIP(getContext(), BITMAP_TRIBLE_BOTTOM));

            // The gray fill covers the body and pointer alike, since this paint has no shader.
            canvas.drawPath(path, paint);

        }
    }
}
