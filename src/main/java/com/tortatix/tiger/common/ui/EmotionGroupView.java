/*
 * Tab view for one emotion group. It inflates view_emotion_group into itself and binds the
 * annotated image and underline fields through ViewMappingUtils. Callers can then set the group's
 * icon and mark the tab as selected.
 */
package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.util.ViewMappingUtils;

public class EmotionGroupView extends LinearLayout {

    @ViewMapping(id = R.id.emotion_image)
    private ImageView mImageView;

    @ViewMapping(id = R.id.tab_line)
    private View mTabLine;

    Context mContext;

    public EmotionGroupView(Context context) {
        this(context, null);
    }

    public EmotionGroupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = inflate(mContext, R.layout.view_emotion_group, this);
        // Binding must follow the inflate, because the annotated fields stay unset until then and
        // both setters rely on them.
        ViewMappingUtils.mapView(this, view);
    }

    // 设置对应的表情包图标
    public void setImageResorce(int resid) {
        mImageView.setImageResource(resid);
    }

    // 标记选中的表情组
    public void setSelect() {
        // There is no matching reset in this class, so the underline keeps this colour until
        // something else changes it.
        mTabLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_e65941));
    }
}
