/*
 * Settings host that shows SettingFragment unless the intent names another fragment.
 * createFragmentIntent picks the fragment, while createDialogIntent sets a showDialog flag that
 * initIntentData copies into args. SettingFragment reads that flag to open the avatar picker at
 * once. Results for request codes 8, 9 and 10 are routed to the shown fragment.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evdavan.sdk.ui.BaseActivity;
import com.evdavan.sdk.util.LogUtils;

/**
 * 设置类的
 * 默认 Fragment 为 SettingFragment, showDialog 为 true 时打开后直接弹出选择头像
 */
public class ActivitySetting extends BaseActivity {
	private Bundle args = new Bundle();
	/**
	 * Kept when the intent has no "fragmentTag", as with intents from createDialogIntent.
	 */
	private Class<? extends Fragment> fragmentClass = SettingFragment.class;

	public static Intent createFragmentIntent(Context context, Class<? extends Fragment> cls) {
		Intent intent = new Intent(context, ActivitySetting.class);
		intent.putExtra("fragmentTag", cls);
		return intent;
	}

	public static Intent createDialogIntent(Context context, boolean showDialog) {
		Intent intent = new Intent(context, ActivitySetting.class);
		intent.putExtra("showDialog", showDialog);
		return intent;
	}

	@Override
	protected final void initFragment() {
		showFragment(fragmentClass, args);
	}

	@Override
	protected final void initIntentData(Intent intent) {
		if( mCorePlatform.getCurrentAccount(mContext) == null) {//检测是否登陆
			onAccountMissing();
			return;
		}
		//如果有FragmentTag 则根据这个跳转页面
		if ( intent.getExtras().containsKey("fragmentTag")) {
			fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentTag");
		}
		// Defaults to false, so intents from createFragmentIntent pass showDialog=false to the
		// fragment.
		boolean showDialog = intent.getBooleanExtra("showDialog", false);
		args.putBoolean("showDialog", showDialog);

	}

	/**
	 * 请求码 8、9、10 交给当前 Fragment 处理，其余交给父类
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs every result before routing, including ones passed to the parent class.
		LogUtils.log("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
		if (requestCode == 9 || requestCode == 8 || requestCode == 10) {
			// SettingFragment treats 10 as a saved image to upload and hands 8 and 9 to its
			// PhotoSelector.
			getCurrentFragment().onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
