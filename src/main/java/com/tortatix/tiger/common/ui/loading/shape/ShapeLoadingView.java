package com.tortatix.tiger.common.ui.loading.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shape thrown up and caught in the pull-to-refresh loading view: a triangle, a circle and a
 * square in turn, each in its own colour.
 */
public class ShapeLoadingView extends View {

    public enum Shape {
        SHAPE_TRIANGLE, SHAPE_CIRCLE, SHAPE_RECT
    }

    private static final int COLOR_TRIANGLE = 0xFFFF8A00;
    private static final int COLOR_CIRCLE = 0xFFE65941;
    private static final int COLOR_RECT = 0xFF5E9DFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Shape mShape = Shape.SHAPE_CIRCLE;

    public ShapeLoadingView(Context context) {
        super(context);
    }

    public ShapeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Shape getShape() {
        return mShape;
    }

    /**
     * The next shape: triangle, then circle, then square, then triangle again.
     */
    public void changeShape() {
        switch (mShape) {
            case SHAPE_TRIANGLE:
                mShape = Shape.SHAPE_CIRCLE;
                break;
            case SHAPE_CIRCLE:
                mShape = Shape.SHAPE_RECT;
                break;
            default:
                mShape = Shape.SHAPE_TRIANGLE;
                break;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        switch (mShape) {
            case SHAPE_TRIANGLE:
                mPaint.setColor(COLOR_TRIANGLE);
                mPath.reset();
                mPath.moveTo(w / 2, 0);
                mPath.lineTo(w, h * 0.87f);
                mPath.lineTo(0, h * 0.87f);
                mPath.close();
                canvas.drawPath(mPath, mPaint);
                break;
            case SHAPE_CIRCLE:
                mPaint.setColor(COLOR_CIRCLE);
                canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, mPaint);
                break;
            default:
                mPaint.setColor(COLOR_RECT);
                canvas.drawRect(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f, mPaint);
                break;
        }
    }
}
