/*
 * Base for the SDK's fragments. It inflates a shared layout, found by resource name, that holds a
 * title bar and a content area, and subclasses fill the content area through createContentView.
 * onCreate caches the host activity, the input method manager and the orientation, then calls
 * init, so those fields are ready before onCreateView builds the views. On rotation it updates the
 * title width, closes the two alert dialogs, hides the keyboard and can rebuild the content. The
 * title's back action calls goBack, which forwards to a hosting BaseActivity.
 */
package com.tortatix.sdk.scancode.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.tortatix.sdk.scancode.resource.ResourceHelper;
import com.tortatix.sdk.scancode.util.DensityUtil;
import com.tortatix.sdk.scancode.util.Logger;
import com.tortatix.sdk.scancode.ui.view.AlertDialog;
import com.tortatix.sdk.scancode.ui.view.ResizeLayout;
import com.tortatix.sdk.scancode.ui.view.TitleLayout;

/**
 * 一些通用的方法和属性
 *
 */
public abstract class BaseFragment2 extends Fragment {

	/**
	 * Holds the same host activity as the activity field. Both are assigned in onCreate and are
	 * null before it runs.
	 */
	protected Context context;

	protected Activity activity;

	protected InputMethodManager inputMethodManager;

	/**
	 * Holds a Configuration.ORIENTATION_* value, set in onCreate and updated on every
	 * onConfigurationChanged.
	 */
	protected int orientation;

	/**
	 * 标题布局
	 */
	protected TitleLayout titleLayout;
	/**
	 * 检测有键盘弹出时，需要特殊处理的布局对象
	 */
	protected ResizeLayout resizeLayout;

	/**
	 * 中间内容显示的布局对象
	 */
	protected FrameLayout contentLayout;
	/**
	 * Subclasses create these dialogs. The base class only dismisses them when the configuration
	 * changes.
	 */
	protected AlertDialog alertDialog;
	protected AlertDialog confirmDialog;

	/**
	 * While true, a configuration change keeps the current content view. When false, the content
	 * is replaced with a fresh createContentView result.
	 */
	private boolean keepContent = true;
	/**
	 * loading显示
	 */
	protected ProgressDialog progressDialog;

	/**
	 * 初始化中间内容显示的View对象
	 * 
	 * @return View
	 */
	protected abstract View createContentView();

	/**
	 * Hook called at the end of onCreate, after context, activity, inputMethodManager and
	 * orientation are set but before any view exists.
	 */
	protected void init() {
	}

	protected final void setKeepContent() {
		keepContent = true;
	}

	/**
	 * titleLayout is assigned in onCreateView, so calling this earlier throws
	 * NullPointerException.
	 */
	protected void setTitleVisible(boolean visible) {
		titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void updateTitleMaxWidth(){
		// Portrait caps the title at 160dp. Any other value, including undefined, gets the wider
		// 240dp limit.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 设置竖屏标题最大宽度
			titleLayout.setTitleMaxWidth(
					DensityUtil.dip2px(context, 160));
		} else {
			// 设置横屏标题最大宽度
			titleLayout.setTitleMaxWidth(
					DensityUtil.dip2px(context, 240));
		}
	}

	/**
	 * Returns 0 for an unknown name, which makes getResString throw Resources.NotFoundException.
	 */
	protected final int getResourceId(String resourceName, String resourceType) {
		return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
	}

	protected final String getResString(String name) {
		return context.getResources().getString(getResourceId(name, "string"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.verbose("BaseFragment", "onActivityCreated");
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Logger.verbose("BaseFragment", "onViewStateRestored");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.verbose("BaseFragment", "onSaveInstanceState");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose("BaseFragment", "onCreate");

		context = getActivity();
		activity = getActivity();

		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Read once here; later changes arrive through onConfigurationChanged.
		orientation = getResources().getConfiguration().orientation;
		init();
	}
	/**
	 * 横竖屏切换时，重建各基类缓存相应的元素
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.debug("ConfigurationChange", "BaseFragment onConfigurationChanged() newConfig=" + newConfig);
		orientation = newConfig.orientation;
		// 设置标题最大宽度
		updateTitleMaxWidth();
		// 中心的dialog也消失
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
		if(confirmDialog != null && confirmDialog.isShowing()){
			confirmDialog.dismiss();
		}
		// 软键盘也消失
		if(getActivity() != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// 不保留内容时重置中间的布局
		if(!keepContent) {
			View view = createContentView();
			// A null view leaves the existing content in place.
			if (view != null) {
				contentLayout.removeAllViews();
				contentLayout.addView(view);
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Logger.verbose("BaseFragment", "onCreateView");
		// Inflated with attachToRoot false. The container only supplies layout parameters, and the
		// fragment manager attaches the returned view.
		resizeLayout = (ResizeLayout) inflater.inflate(context
				.getResources().getIdentifier("sc_lib_fragment_base", "layout", context.getPackageName()), container, false);
		// 主要为了防止onTouch事件穿透UI
		resizeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 设置中间布局
		contentLayout = (FrameLayout) resizeLayout
				.findViewById(ResourceHelper.getResourceId(context, "content_layout", "id"));
		titleLayout = (TitleLayout) resizeLayout.findViewById(context
				.getResources().getIdentifier("lib_title_layout", "id", context.getPackageName()));
		titleLayout.setReturnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Must run after titleLayout is found just above.
		updateTitleMaxWidth();

		// 为了方便根据需要自行设置，默认不显示
		setTitleVisible(false);

        // Built after the title is set up. A null view leaves the content area empty.
        View view = createContentView();
        if (view != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        }
		return resizeLayout;
	}

	/**
	 * 通知所在的BaseActivity执行返回
	 */
	public final void goBack() {
		// Does nothing if the host is not a BaseActivity.
		if(activity instanceof BaseActivity){
			((BaseActivity)activity).goBack();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 使dialog关闭
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
