/*
 * A title bar view that inflates its layout into itself and exposes setters for a left return
 * button, a middle title with a progress indicator, a right action area, an extra menu area, and a
 * progress bar. Both constructors run init, which binds the @InjectView fields through
 * ViewInjector, so every setter relies on that binding. Menu holds the text, drawable and click
 * listener that addMenu turns into an inflated menu item.
 */
package com.tortatix.sdk.scancode.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortatix.sdk.scancode.annotation.InjectView;
import com.tortatix.sdk.scancode.resource.ResourceHelper;
import com.tortatix.sdk.scancode.util.ViewInjector;

/**
 * 左->中->右 title的UI
 */
public class TitleLayout extends LinearLayout {
    /**
     * Kept for later inflation and resource lookups in addMenu.
     */
    private Context mContext;

    @InjectView(name = "lib_goback", type = "id")
    private TextView mTitleReturnTextView;
    @InjectView(name = "lib_middle", type = "id")
    private TextView mTitleMiddleTextView;
    @InjectView(name = "lib_refresh", type = "id")
    private ViewProgress mTitleProgressView;
    @InjectView(name = "lib_right_layout", type = "id")
    private ViewGroup mTitleRightLayout;
    @InjectView(name = "lib_right_view", type = "id")
    private TextView mTitleRightTextView;
    @InjectView(name = "lib_webview_progressbar", type = "id")
    protected ProgressBar mProgressBar;

    @InjectView(name = "lib_extra_layout", type = "id")
    private ViewGroup mExtraRightLayout;

    public TitleLayout(Context context) {
        super(context);
        init(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the returned view is this layout itself, so injection searches
        // the inflated children.
        View contentView = inflater.inflate(
                ResourceHelper.getResourceId(mContext, "sc_lib_top_layout", "layout"), this, true);
        ViewInjector.injectViews(this, contentView);
    }

    /**
     * Menus are added only while the right layout is visible. For example, after hideRightLayout,
     * addMenu returns without changing anything.
     */
    public void addMenu(Menu menu) {
        if (mTitleRightLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        mExtraRightLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View menuView = inflater.inflate(ResourceHelper.getResourceId(mContext, "sc_lib_top_title_menu", "layout"),
                null);
        TextView tx = (TextView) menuView.findViewById(ResourceHelper.getResourceId(mContext, "text", "id"));
        // An empty or null text keeps whatever text the menu layout defines.
        if (!TextUtils.isEmpty(menu.text)) {
            tx.setText(menu.text);
        }
        // Zero or a negative id leaves the background from the layout unchanged.
        if (menu.drawableId > 0) {
            tx.setBackgroundResource(menu.drawableId);
        }
        menuView.setOnClickListener(menu.onClickListener);
        // Index 0 puts each new item first, so adding A and then B displays B before A.
        mExtraRightLayout.addView(menuView, 0);
    }

    public void hiddenMiddleProgressView() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        mTitleProgressView.setVisibility(INVISIBLE);
    }

    public void hideRightLayout() {
        mTitleRightLayout.setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setProgressBarVisibility(int visibility) {
        mProgressBar.setVisibility(visibility);
    }

    /**
     * A null listener hides the button but keeps its space, and any earlier listener stays
     * attached.
     */
    public void setReturnListener(OnClickListener returnListener) {
        if (returnListener != null) {
            mTitleReturnTextView.setVisibility(View.VISIBLE);
            mTitleReturnTextView.setOnClickListener(returnListener);
        } else {
            mTitleReturnTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void setReturnTextViewDrawable(int drawableId) {
        // Places the drawable on the left. Zero for the other sides means no drawable there.
        mTitleReturnTextView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    /**
     * Setting a listener also makes the right area visible, which addMenu requires.
     */
    public void setRightListener(OnClickListener rightListener) {
        mTitleRightLayout.setVisibility(View.VISIBLE);
        mTitleRightLayout.setOnClickListener(rightListener);
    }

    public void setRightText(String text) {
        mTitleRightTextView.setText(text);
    }

    public void setRightTextViewColor(int color) {
        mTitleRightTextView.setTextColor(color);
    }

    public void setRightTextViewDrawable(int drawableId) {
        mTitleRightTextView.setBackgroundResource(drawableId);
    }

    /**
     * The layout's flag controls clicks, and the text view's flag changes its enabled appearance,
     * so both are set together.
     */
    public void setRightTextViewEnable(boolean enable) {
        mTitleRightLayout.setEnabled(enable);
        mTitleRightTextView.setEnabled(enable);
    }

    public void setRightTextViewSize(int width, int height) {
        // The cast requires the text view's parent to be a LinearLayout. Width and height are in
        // pixels or the LayoutParams constants.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRightTextView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mTitleRightTextView.setLayoutParams(layoutParams);
    }

    public void setTitle(String title) {
        mTitleMiddleTextView.setText(title);
    }

    /**
     * The maximum width is in pixels. ScanCodeFragment passes 240 dp already converted.
     */
    public void setTitleMaxWidth(int maxWidth) {
        mTitleMiddleTextView.setMaxWidth(maxWidth);
    }

    public void showMiddleProgressView(String type) {
        mTitleProgressView.setVisibility(VISIBLE);
    }

    public void showRightLayout() {
        mTitleRightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * addMenu reads these private fields directly, which the nested class allows. text starts as
     * "" so that an unset text keeps the layout's default.
     */
    public static class Menu {
        private int drawableId;
        private OnClickListener onClickListener;
        private String text = "";

        public int getDrawableId() {
            return drawableId;
        }

        public OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public String getText() {
            return text;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

}
