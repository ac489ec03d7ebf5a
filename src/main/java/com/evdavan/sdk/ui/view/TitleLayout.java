/*
 * Builds a title bar by inflating a layout resource, looked up by name, into itself and then
 * handing itself and the inflated root to ViewInjector; every public method afterwards works on
 * the @ViewId fields, so both constructors run init before any setter can be used. The bar has a
 * return button on the left, a middle title with a spinning progress icon, a right-hand button
 * area that can also hold extra menus, and a progress bar. The right area's visibility decides
 * whether addMenu does anything, so showRightLayout or setRightListener must come before menus are
 * added.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

public class TitleLayout extends LinearLayout {

	@ViewId(name = "lib_goback", type = "id")
	private TextView mTitleReturnTextView;
	@ViewId(name = "lib_right_layout", type = "id")
	private ViewGroup mTitleRightLayout;
	@ViewId(name = "lib_right_view", type = "id")
	private TextView mTitleRightTextView;
	@ViewId(name = "lib_middle", type = "id")
	private TextView mTitleMiddleTextView;
	@ViewId(name = "lib_webview_progressbar", type = "id")
	protected ProgressBar mProgressBar;
	@ViewId(name = "lib_refresh", type = "id")
	private ViewProgress mTitleProgressView;
	@ViewId(name = "lib_extra_layout", type = "id")
	private ViewGroup mExtraRightLayout;

	private Context mContext;

	/**
	 * Plain holder for one extra menu entry; text defaults to "" and drawableId to 0, and addMenu
	 * treats both defaults as "leave the menu layout's own text or background".
	 */
	public static class Menu {
		private int drawableId;
		private String text = "";
		private OnClickListener onClickListener;

		public int getDrawableId() {
			return drawableId;
		}

		public void setDrawableId(int drawableId) {
			this.drawableId = drawableId;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public OnClickListener getOnClickListener() {
			return onClickListener;
		}

		public void setOnClickListener(OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}

	}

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
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root and attachToRoot true, inflate adds the layout's views to this
		// LinearLayout and returns this view itself as mRoot.
		View mRoot = mInflater.inflate(
				ResourceUtil.getResourceId(mContext, "lib_top_layout",
						"layout"), this, true);
		// Must follow the inflate, since the child ids only exist in the tree once it has been
		// inflated.
		ViewInjector.inject(this, mRoot);
	}

	public void addMenu(Menu menu) {
		// Menus are only added while the right area is VISIBLE; after hideRightLayout, or before
		// it is first shown, the call silently does nothing.
		if (mTitleRightLayout.getVisibility() == View.VISIBLE) {
			mExtraRightLayout.setVisibility(View.VISIBLE);
			// Inflated with a null parent, so layout_* attributes on the menu layout's root are
			// not applied and addView supplies default layout params.
			View view = LayoutInflater.from(mContext).inflate
					(ResourceUtil.getResourceId(mContext, "lib_top_title_menu", "layout")
							, null);
			TextView tv = (TextView) view.findViewById(ResourceUtil.getResourceId(mContext, "text", "id"));
			if (!TextUtils.isEmpty(menu.text)) {
				tv.setText(menu.text);
			}
			// Only positive resource ids are applied, and as the background, not as a compound
			// drawable; 0 means no drawable.
			if (menu.drawableId > 0) {
				tv.setBackgroundResource(menu.drawableId);
			}
			view.setOnClickListener(menu.onClickListener);
			// Index 0 puts each new menu before earlier ones: adding A and then B shows B, A.
			mExtraRightLayout.addView(view, 0);
		}
	}

	public void hiddenMiddleProgressView() {
		// INVISIBLE keeps the icon's space, so the title does not shift; ViewProgress also clears
		// its rotation.
		mTitleProgressView.setVisibility(View.INVISIBLE);
	}

	public void hideRightLayout() {
		// GONE frees the space and makes later addMenu calls do nothing until the area is shown
		// again.
		mTitleRightLayout.setVisibility(View.GONE);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public void setProgressBarVisibility(int progressBarVisibility) {
		mProgressBar.setVisibility(progressBarVisibility);
	}

	/**
	 * A null listener hides the return button with INVISIBLE, so the bar keeps its spacing.
	 */
	public void setReturnListener(OnClickListener listener) {
		if (listener != null) {
			mTitleReturnTextView.setVisibility(View.VISIBLE);
			mTitleReturnTextView.setOnClickListener(listener);
		} else {
			mTitleReturnTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Puts the drawable in the left compound slot; passing 0 for the other slots clears them.
	 */
	public void setReturnTextViewDrawable(int drawableId) {
		mTitleReturnTextView.setCompoundDrawablesWithIntrinsicBounds(drawableId,
				0, 0, 0);
	}

	/**
	 * Also makes the right area visible, which in turn lets addMenu add entries.
	 */
	public void setRightListener(OnClickListener listener) {
		mTitleRightLayout.setVisibility(View.VISIBLE);
		mTitleRightLayout.setOnClickListener(listener);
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
	 * Both the clickable container and its text are switched, so the click state and the text's
	 * enabled look stay in step.
	 */
	public void setRightTextViewEnable(boolean enable) {
		mTitleRightLayout.setEnabled(enable);
		mTitleRightTextView.setEnabled(enable);
	}

	/**
	 * The cast needs the right text view's parent to be a LinearLayout; width and height are
	 * pixels or the MATCH_PARENT and WRAP_CONTENT constants.
	 */
	public void setRightTextViewSize(int width, int height) {
		LinearLayout.LayoutParams rightTextViewLayoutParams = (LinearLayout.LayoutParams) mTitleRightTextView
				.getLayoutParams();
		rightTextViewLayoutParams.width = width;
		rightTextViewLayoutParams.height = height;
		mTitleRightTextView.setLayoutParams(rightTextViewLayoutParams);
	}

	public void setTitle(String title) {
		mTitleMiddleTextView.setText(title);
	}

	public void setTitleMaxWidth(int maxWidth) {
		mTitleMiddleTextView.setMaxWidth(maxWidth);
	}

	/**
	 * The visibility change alone starts the rotation, via ViewProgress.setVisibility.
	 */
	public void showMiddleProgressView(String message) {
		mTitleProgressView.setVisibility(View.VISIBLE);
	}

	public void showRightLayout() {
		mTitleRightLayout.setVisibility(View.VISIBLE);
	}

}
