/*
 * A compose screen for posting text, with an optional picture, to the QQ weibo account. onInitData
 * takes the prefilled content and picture path from the arguments. onInitView fills the editor,
 * shows how many characters the text runs over the 140 limit, and checks the text again when
 * Publish is tapped. SendWeiboTask posts in the background and reports the outcome to the core
 * platform.
 */
package com.evdavan.sdk.ui.share;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

public class ShareToWeiboFragment extends BaseFragment2 {

	@ViewId(name = "lib_content",type = "id")
	EditText contentEdit;
	
	@ViewId(name = "lib_remind",type = "id")
	TextView remindText;
	
	@ViewId(name = "lib_publish",type = "id")
	private Button publishButton;
	
	private String shareContent;
	private String sharePicPath;
	
	@Override
	public void onBackPressed() {
		// Back closes this fragment and does not return to the picker.
		finishSelf();
	}
	
	@Override
	protected void onInitData() {
		if(getArguments() != null){
			shareContent = getArguments().getString("share_content");
			sharePicPath = getArguments().getString("share_pic_path");
		}
	}
	
	@Override
	protected void onInitTitle(boolean showLogo) {
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("ShareToWeiboFragment_qq_weibo"));
	}

	@Override
	protected View onInitView(View contentView) {
		mContentView.removeAllViews();
		// The old content is removed first, because the layout is inflated straight into
		// mContentView.
		View view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_share_to_weibo"), mContentView, true);
		ViewInjector.inject(this, view);
		remindText.setVisibility(View.INVISIBLE);
		contentEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the overflow as a negative number. With 145 characters, the
				// reminder reads "-5"; at 140 or fewer, it is hidden.
				if(s.length() > 140){
					remindText.setVisibility(View.VISIBLE);
					remindText.setText("-" + (s.length() - 140));
				}else{
					remindText.setVisibility(View.INVISIBLE);
					remindText.setText("");
				}
			}
		});
		publishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The same limit is enforced here, so text over 140 characters is never sent even
				// if the counter is ignored.
				if(TextUtils.isEmpty(contentEdit.getText())){
					ToastUtil.showToast(mContext, getResString("ShareToWeiboFragment_2"));
				}else{
					if(contentEdit.getText().length() > 140){
						ToastUtil.showToast(mContext, getResString("ShareToWeiboFragment_5"));
					}else{
						new SendWeiboTask().execute();
					}
				}
			}
		});
		if(!TextUtils.isEmpty(shareContent)){
			contentEdit.setText(shareContent);
			// The cursor is placed after the prefilled text.
			contentEdit.setSelection(shareContent.length());
		}
		return null;
	}

	final class SendWeiboTask extends HttpTask {

    	public SendWeiboTask(){
    		super(mContext, getResString("ShareToWeiboFragment_3"));
    	}
    	
		@Override
		protected void onSuccess2(StandardBaseResult<?> result) {
			ToastUtil.showToast(mContext, getResString("ShareToWeiboFragment_4"));
			// The platform is told 0 from the success path and 1 from the error path. Only success
			// closes the screen, so the text stays for a retry.
			mCorePlatform.onShareResult(0);
			finishSelf();
		}

		@Override
		protected void onError(StandardBaseResult<?> errorResult) {
			mCorePlatform.onShareResult(1);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Sends the text as edited, not the original shareContent, with the account read at
			// send time and the picture path from the arguments.
			return new ApiClient(mContext).sendContentWithPicture(mCorePlatform.getAccount(mContext),contentEdit.getText().toString(), sharePicPath);
		}
    	
    }
    
	
}
