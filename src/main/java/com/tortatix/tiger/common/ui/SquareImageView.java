/*
 * An ImageView that is measured with its width spec used for both dimensions.
 */
package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView{

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * For example, an EXACTLY 200px width spec makes the height EXACTLY 200px as well.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /*
         * 高度使用宽度的测量规格，使控件保持正方形
         */
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
