/*
 * Popup that shows the details of one sign-in big prize and lets the user claim it. The
 * constructor inflates the layout, binds the @ViewMapping fields, fills them from MyAwardInfo and
 * wires up the clicks. The claim button's tag holds its state: "1" starts PostReceivedAwardTask.
 * On success, a ticket award (awardType 3) shows a toast and closes both this popup and the outer
 * SignAwardPopWindow. Any other award switches the view through updateViewForCheckAward, which
 * sets the tag to "2", so the next click opens the welfare list. setOutSidePop must be called
 * before any path that reaches dismissOutSidePop.
 */
package com.tortatix.tiger.module.person.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.person.MySignInfoListActivity;
import com.tortatix.tiger.module.person.MyWelfareListActivity;
import com.tortatix.tiger.module.person.bean.EmptyPostAwardBean;
import com.tortatix.tiger.module.person.bean.MyAwardInfo;
import com.tortatix.tiger.module.person.net.SignInfoDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * 签到大奖详情对话框
 */
public class ShowBigPrizePopWindow implements View.OnClickListener {

	
	private MyAwardInfo myAwardInfo;
	private SignAwardPopWindow popWindow;
	
   	@ViewMapping(id = R.id.btn_return)
	private TextView btn_return ;
   	@ViewMapping(id = R.id.get_award_button)
   	private TextView awardBtn;
   	@ViewMapping(id = R.id.sign_dismiss_btn)
   	private TextView dismissBtn;
   	@ViewMapping(id = R.id.award_detail)
   	private TextView award_detail;
   	@ViewMapping(id = R.id.award_pop_title)
   	private TextView popTitle;
   	@ViewMapping(id = R.id.award_detail_icon)
   	private ImageView award_detail_icon;
   	@ViewMapping(id = R.id.layout_award_icon)
   	private LinearLayout layout_award_icon;
   	@ViewMapping(id = R.id.award_pop_intro)
   	private TextView award_pop_intro;
   	@ViewMapping(id = R.id.award_detail_tv)
    private TextView award_detail_tv;

	/**
	 * Optional. When it is null, a successful claim neither refreshes the list nor adds tickets.
	 */
	private  MySignInfoListActivity.RefreshTicketAndViewCallBack mCallBack;
 
	private Activity mActivity;
	private View root;
	private ImageLoader mImageLoader;
	/**
	 * pop窗体
	 */
	private PopupWindow mPopWindow;

	/**
	 * Compared with MySignInfoListActivity.AWARD_UN_RECEIVED to decide whether the claim button is
	 * shown.
	 */
	private int kind;

	public ShowBigPrizePopWindow(Activity activity ,MyAwardInfo awardInfo,int giftKind, View parentView) {
		this.mActivity = activity;
		this.myAwardInfo = awardInfo;
		this.kind = giftKind;
		this.root = parentView;
		View tmp = View.inflate(mActivity, R.layout.view_big_prize_detailpop, null);
		// Must run before initViews, because initViews reads the mapped fields.
		ViewMappingUtils.mapView(this, tmp);

		
		mPopWindow = new PopupWindow(tmp, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		initViews();
		attachViewActions();
		
		mPopWindow.setContentView(tmp);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.setTouchable(true);
		mPopWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sign_award_pop_bg));
		// Created after initViews; it is only used in updateViewForCheckAward, which runs after a
		// network result arrives.
		mImageLoader = new ImageLoader.Builder().placeHolder(R.drawable.loading_default_image).build();

	}

	private void initViews() {
		award_detail.setVisibility(View.VISIBLE);
		layout_award_icon.setVisibility(View.GONE);
		popTitle.setText(myAwardInfo.name);
		
		// awardType 3 is a ticket award. Its line is the count concatenated with the name, so a
		// count of 50 shows as 50 followed by the name.
		if(myAwardInfo.awardType == 3){
			//网券
			award_detail.setText( myAwardInfo.ticketCount+myAwardInfo.name);
		}else{
			//通用
			award_detail.setText(myAwardInfo.award_detail);
		}
		
		// The button is shown only for unreceived awards and is enabled only when is_received is
		// false.
		if(kind == MySignInfoListActivity.AWARD_UN_RECEIVED){
			awardBtn.setVisibility(View.VISIBLE);
		}else{
			awardBtn.setVisibility(View.GONE);
		}
		// Tag "1" puts the button in the claim state that onClick checks.
		awardBtn.setTag("1");
		if(myAwardInfo.is_received){
			awardBtn.setEnabled(false);
		}else{
			awardBtn.setEnabled(true);
		}
	}

	private void attachViewActions() {
		awardBtn.setOnClickListener(this);
		dismissBtn.setOnClickListener(this);
		btn_return.setOnClickListener(this);
	}

	/**
	 * 显示pop
	 */
	public void showAtLocation(int xPostion, int yPostion) {
		if (null != mPopWindow) {
			// Any exception while showing is logged rather than rethrown, so the popup just stays
			// hidden.
			try {
				mPopWindow.showAtLocation(root, Gravity.CENTER, xPostion, yPostion);
			} catch (Exception e) {
				Log.e(SignAwardPopWindow.class.getSimpleName(), e.getMessage());
			}
		}
	}
	
	/**
	 * @param popWindow 外层弹出框
	 */
	public void setOutSidePop(SignAwardPopWindow popWindow){
		this.popWindow = popWindow;
	}
	
	public void dismissOutSidePop(){
		// Throws NullPointerException if setOutSidePop was never called.
		popWindow.dismiss();
	}

	/**
	 * 是否显示
	 */
	public boolean isShowing() {
		if (mPopWindow == null) {
			return false;
		}
		return mPopWindow.isShowing();
	}

	public void dismiss() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
			// Clearing the field makes the instance single-use: afterwards isShowing returns false
			// and showAtLocation does nothing.
			mPopWindow = null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			//取消
			dismiss();
			break;
		case R.id.get_award_button:
			
			if(v.getTag()=="1"){
				//开始领取
				awardBtn.setEnabled(false);
				// The button is disabled above so a claim cannot be sent twice while the request
				// is in flight; every failure path in onPostExecute enables it again.
				AsyncTaskUtils.executeTask(new PostReceivedAwardTask(mActivity.getApplicationContext(), myAwardInfo));
			}else if(v.getTag() == "2"){
				//领取成功
				startWelfareActivity();
				dismiss();
			}
			
			break;
		// Closes the outer sign-in list popup as well as this one.
		case R.id.sign_dismiss_btn:
			//关闭签到列表页
			dismissOutSidePop();
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	private void startWelfareActivity() {
		//启动福利页面
		Intent intent = MyWelfareListActivity.getStartIntent(mActivity.getApplicationContext());
		mActivity.startActivity(intent);
	}
	
	/**
	 * Turns the popup into a "received" confirmation: it hides the detail text and return button
	 * and shows the icon. Ticket awards show the default avatar icon and the count, and other
	 * awards load awardInfo.icon.
	 */
	private void updateViewForCheckAward(MyAwardInfo awardInfo){
		
		//配置第一行与第二行信息,更新图标显示
		award_detail.setVisibility(View.GONE);
		layout_award_icon.setVisibility(View.VISIBLE);
		btn_return.setVisibility(View.GONE);
		popTitle.setText(mActivity.getString(R.string.sign_award_received_tip));
		award_pop_intro.setText(mActivity.getString(R.string.sign_award_received_detail_tip));
		awardBtn.setText(mActivity.getString(R.string.sign_award_check_welfare_btn_tip));
		awardBtn.setEnabled(true);
		
		if(awardInfo.awardType == 3){
			// 网券
			award_detail_icon.setImageResource(R.drawable.icon_default_avatar);
			award_pop_intro.setText(mActivity.getString(R.string.sign_award_received_number_tip,awardInfo.ticketCount));
		}else{
			//通用
			ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, award_detail_icon, awardInfo.icon);
			award_pop_intro.setText(awardInfo.name);
		}
		
		// Tag "2" makes the next click open the welfare list instead of claiming again.
		awardBtn.setTag("2");
	}

	
	/**
	 * Inner, non-static class so that onPostExecute can update this popup's views and callback on
	 * the UI thread.
	 */
	public class PostReceivedAwardTask extends PriorityAsyncTask<Void, Void, Result<EmptyPostAwardBean>> {
		private MyAwardInfo award;
		private Context mContext;

		public PostReceivedAwardTask(Context context,MyAwardInfo info) {
			mContext = context;
			award = info;
		}
		
		@Override
		protected Result<EmptyPostAwardBean> doInBackground(Void... params) {
			// mContext is the application context passed in onClick, so the request does not hold
			// the Activity.
			return new SignInfoDownloader(mContext).postReceivedAward(award);
		}

		@Override
		protected void onPostExecute(Result<EmptyPostAwardBean> result) {
			super.onPostExecute(result);
			// isHasReturnValidCode decides success; both a null result and an error code take the
			// failure branch.
			if (result != null && result.isHasReturnValidCode()) {
				//领取成功

				awardBtn.setEnabled(false);
				// Marks the shared MyAwardInfo as received so the list shows the new state when
				// refreshAllView runs.
				award.is_received = true;
				if(award!=null){
					//通知列表改变状态
					if(null!=mCallBack){
						mCallBack.refreshAllView();
					}
					if(award.awardType == 3){
						//网券
						if(null!=mCallBack){
							//更新老虎网券数
							mCallBack.addTicket(award.ticketCount);
						}
						ToastManager.getInstance().makeToast(mActivity.getString(R.string.sign_award_receive_success,award.ticketCount), false);
						dismissOutSidePop();
						dismiss();
					}else{
						//显示领取界面
						updateViewForCheckAward(award);
					}
					
				}
				
			}else{
				//登录过期
				if(result!=null && result.getErrorCode() == Result.ERROR_NEED_LOGIN){
					// In all three failure cases the button is enabled again so the user can
					// retry. The generic case shows the server's message, or request_error when
					// there was no result at all.
					ToastManager.getInstance().makeToast(mActivity.getString(R.string.signFailedByLoginOutdate), false);
					awardBtn.setEnabled(true);
					
				}else if(result!=null && result.getErrorCode() == Result.ERROR_NET){
					//网络错误
					ToastManager.getInstance().makeToast(mActivity.getString(R.string.net_error_retry_tips), false);
					awardBtn.setEnabled(true);
				}else {
					String failStr = mActivity.getString(R.string.request_error);
					if(null!=result){
						failStr = result.getMsg();
					}
					ToastManager.getInstance().makeToast(failStr, false);
					awardBtn.setEnabled(true);
				}
			}
		}
	}



	/**
	 * Should be set before a claim finishes; otherwise the list and ticket count are not updated.
	 */
	public void setCallBack( MySignInfoListActivity.RefreshTicketAndViewCallBack callBack){
		this.mCallBack = callBack;
	}
}
