/*
 * Builds a title bar by inflating the pay_top_layout layout into this LinearLayout and binding its
 * child views to the annotated fields. Setters then change those children's text, images,
 * listeners and visibility. Both constructors funnel into init, so the fields are filled before
 * any setter can be called.
 */
package com.evdavan.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.pay.annotation.ResourceId;
import com.evdavan.pay.resource.ResourceUtil;
import com.evdavan.sdk.ui.view.ViewProgress;
import com.evdavan.pay.util.ViewInjector;

public class TitleLayout extends LinearLayout {

	private Context mContext;

	@ResourceId(name = "goback", type = "id")
	private TextView mTitleReturnTextView;

	@ResourceId(name = "right_layout", type = "id")
	private ViewGroup mTitleRightLayout;

	@ResourceId(name = "right_view", type = "id")
	private TextView mTitleRightTextView;

	@ResourceId(name = "middle", type = "id")
	private TextView mTitleMiddleTextView;

	@ResourceId(name = "refresh", type = "id")
	private ViewProgress mTitleProgressView;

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
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View titleView = inflater.inflate(ResourceUtil.getResourceId(mContext, "pay_top_layout", "layout"), this, true);

		// Passing attachToRoot true adds the inflated children to this view. The annotated fields
		// are assigned nowhere else in this class, so every public method relies on this injection
		// having filled them.
		ViewInjector.inject(this, titleView);
	}

	public void hiddenMiddleProgressView() {
		mTitleProgressView.setVisibility(View.INVISIBLE);
	}

	/**
	 * A null listener hides the back view with INVISIBLE rather than GONE, so its space in the bar
	 * is kept.
	 */
	public void setReturnListener(View.OnClickListener listener) {
		if (listener != null)
			mTitleReturnTextView.setOnClickListener(listener);
		else
			mTitleReturnTextView.setVisibility(View.INVISIBLE);
	}

	public void setReturnTextViewDrawable(int drawable) {
		mTitleReturnTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
	}

	public void setReturnTextViewText(String string) {
		mTitleReturnTextView.setText(string);
	}

	/**
	 * Registering a listener is what makes the right area VISIBLE, even when the listener passed
	 * is null.
	 */
	public void setRightListener(View.OnClickListener listener) {
		mTitleRightLayout.setVisibility(View.VISIBLE);
		mTitleRightLayout.setOnClickListener(listener);
	}

	/**
	 * Clearing the background first means text set here replaces any image from
	 * setRightTextViewDrawable; calling that method afterwards puts an image back behind the text.
	 */
	public void setRightText(String text) {
		mTitleRightTextView.setBackgroundDrawable(null);
		mTitleRightTextView.setText(text);
	}

	public void setRightTextViewDrawable(int drawable) {
		mTitleRightTextView.setBackgroundResource(drawable);
	}

	public void setTitle(String title) {
		mTitleMiddleTextView.setText(title);
	}

	public void showMiddleProgressView(String text) {
		mTitleProgressView.setVisibility(View.VISIBLE);
	}

}
