/*
 * Hosts one share fragment picked by class and copies into args only the share extras that
 * fragment type reads. initIntentData compares the class from the intent against each share
 * fragment type and fills args to match. Every fragment except ShareWebFragment also gets a white
 * window background. initFragment shows the fragment with those args, and the class is kept across
 * saved instance state under "fragmentTag".
 */
package com.evdavan.sdk.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evdavan.sdk.ui.BaseActivity;

public class ShareActivity extends BaseActivity {
	private Bundle args = new Bundle();
	private Class<? extends Fragment> fragmentClass;
	//第一个参数context 第二个参数fragment类型
	public static Intent createIntent(Context context, Class<? extends Fragment> cls) {
		Intent intent = new Intent(context, ShareActivity.class);//第一步：创建Intent对象
		intent.putExtra("fragmentTag", cls);//第二步：putExtra添加待传递的参数
		return intent;
	}
	@Override
	protected final void initFragment() {
		showFragment(fragmentClass, args);// 父类的方法用于设置fragment
	}

	@Override
	protected final void initIntentData(Intent intent) {
		fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentTag");// 传递过来的fragment Class
		// This checks for the exact class by identity, so a subclass of ShareWebFragment would
		// take the else branch.
		if (ShareWebFragment.class == fragmentClass) {
			args.putString("share_title", intent.getStringExtra("share_title"));
			args.putString("share_url", intent.getStringExtra("share_url"));
			args.putString("share_content", intent.getStringExtra("share_content"));
			args.putString("share_pic_url", intent.getStringExtra("share_pic_url"));
			args.putString("share_pic_path", intent.getStringExtra("share_pic_path"));
		} else {
			// Applies to ShareImageFragment, ShareSummaryFragment and any other class passed in.
			getWindow().setBackgroundDrawableResource(getResId("lib_white", "color"));// 设置界面背景白色
		}

		// These are separate ifs, not else-ifs, but at most one matches because fragmentClass
		// holds a single class. A missing extra puts null into args.
		if (ShareImageFragment.class == fragmentClass) {
			args.putString("share_content", intent.getStringExtra("share_content"));
			args.putString("share_pic_path", intent.getStringExtra("share_pic_path"));
		}

		if (ShareSummaryFragment.class == fragmentClass) {
			args.putString("share_title", intent.getStringExtra("share_title"));
			args.putString("share_url", intent.getStringExtra("share_url"));
			args.putString("share_content", intent.getStringExtra("share_content"));
			args.putString("share_pic_url", intent.getStringExtra("share_pic_url"));
			// Only the summary fragment gets "share_summary", and it gets no local picture path.
			args.putString("share_summary", intent.getStringExtra("share_summary"));
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fragmentClass = (Class<? extends Fragment>) savedInstanceState.getSerializable("fragmentTag");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key as the intent extra, and read back in onRestoreInstanceState.
		outState.putSerializable("fragmentTag", fragmentClass);
	}
}
