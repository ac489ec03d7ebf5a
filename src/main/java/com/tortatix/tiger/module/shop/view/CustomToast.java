/*
 * Wraps an Android Toast around an inflated custom layout that holds a main text, an optional
 * second line and an icon. The setters change those views, and show() displays the toast. The
 * constructor inflates the layout, sets the duration and places the toast at the bottom centre.
 * reset() restores that position and clears or hides the views so one instance can be reused.
 * cancel() sets a flag that isCanceled() then reports.
 */
package com.tortatix.tiger.module.shop.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortatix.tiger.R;

public class CustomToast {

    private Toast toast;
    private Context mContext;
    private boolean mIsCancelled;
    /**
     * Holds the views of this instance's toast.
     */
    private ViewHolder mViewHolder;

    static class ViewHolder {
        TextView mainText;
        TextView secondText;
        ImageView icon;
    }

    public CustomToast(Context context) {
        this(context, 0);
    }

    /**
     * Inflates the layout without a parent and looks up the three views once into the holder. Any
     * duration other than 0 ends up as LENGTH_LONG.
     */
    public CustomToast(Context context, int duration) {
        this.mContext = context.getApplicationContext();
        toast = new Toast(mContext);
        mViewHolder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_toast, null);
        mViewHolder.mainText = (TextView) view.findViewById(R.id.center_text);
        mViewHolder.secondText = (TextView) view.findViewById(R.id.bottom_text);
        mViewHolder.icon = (ImageView) view.findViewById(R.id.toast_icon);
        toast.setView(view);
        setDuration(duration);
        resetGravity();
    }

    public void setText(CharSequence text) {
        mViewHolder.mainText.setText(text);
    }

    public void setSecText(CharSequence text) {
        // Null or empty text hides the second line instead of showing a blank row.
        if (!TextUtils.isEmpty(text)) {
            mViewHolder.secondText.setVisibility(View.VISIBLE);
            mViewHolder.secondText.setText(text);
        } else {
            mViewHolder.secondText.setVisibility(View.GONE);
        }

    }

    public void setImage(int resId) {
        try {
            Drawable drawable = mContext.getResources().getDrawable(resId);
            mViewHolder.icon.setVisibility(View.VISIBLE);
            mViewHolder.icon.setImageDrawable(drawable);
        } catch (Resources.NotFoundException e) {
            mViewHolder.icon.setVisibility(View.GONE);
        }
    }

    public void setIcon(boolean isVisible) {
        mViewHolder.icon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void show() {
        toast.show();
    }

    public void toast(String tips){
        setText(tips);
        show();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void resetGravity() {
        // The offset is 62.5dp converted to pixels and rounded. For example, at density 2.0 it is
        // (int)(125 + 0.5) = 125 px above the bottom edge.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) (62.5 * mContext.getResources().getDisplayMetrics().density + 0.5));
    }

    public void reset() {
        resetGravity();
        setText(null);
        setSecText(null);
        setIcon(false);
    }

    public void cancel() {
        // Nothing clears this flag, so isCanceled() keeps returning true even after a later
        // show().
        mIsCancelled = true;
        toast.cancel();
    }

    public View getView() {
        return toast.getView();
    }

    /**
     * Sets how long to show the view for.
     *
     * @see Toast#LENGTH_SHORT
     * @see Toast#LENGTH_LONG
     */
    public void setDuration(int duration) {
        // Only 0 maps to LENGTH_SHORT. Any other value, such as LENGTH_LONG (1) or 5, gives
        // LENGTH_LONG.
        duration = (duration == 0) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        toast.setDuration(duration);
    }
    
    public boolean isCanceled() {
        return mIsCancelled;
    }

}
