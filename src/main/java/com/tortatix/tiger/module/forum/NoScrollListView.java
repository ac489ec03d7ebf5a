/*
 * Gives the pinned-section list a height that fits all of its rows, by measuring it with an
 * unbounded height limit.
 */
package com.tortatix.tiger.module.forum;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortatix.tiger.module.forum.view.PinnedSectionListView;

/** 
* 测量时高度不受限制，列表按全部内容展开
*/  
public class NoScrollListView extends PinnedSectionListView {  
    public NoScrollListView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // Shifting right by two keeps the size within the 30 bits that MeasureSpec leaves beside
        // its mode bits. AT_MOST with that huge limit lets the list report its full content
        // height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  View.MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
}
