/*
 * Shows one welfare item's details and lets a logged-in user exchange or share it. onCreate
 * injects the @ViewInject views, reads the welfare id from the intent and starts LoadDetailTask.
 * On success the task stores welfareDetail and showWelfareDetail fills the views; on failure
 * loadingView shows an error whose retry click loads again. onClick routes the buttons. For an
 * exchange, welfareType 3 first collects account data in GameUserInfoDialog, which comes back
 * through onVerifyConfirmed; other types go straight to the confirmation dialog. exchangeWelfare
 * and showWelfareDetail read welfareDetail directly, so they rely on a load having succeeded.
 */
package com.tortatix.tiger.module.welfare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.syvetro.os.BaseAsyncTask;
import com.umeng.analytics.MobclickAgent;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ImageWorkerManager;
import com.tortatix.tiger.common.ShareTextBuilder;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.module.person.MyWelfareListActivity;
import com.tortatix.tiger.module.welfare.adapter.GoodsWinnerAdapter;
import com.tortatix.tiger.module.welfare.net.WelfareDownloader;
import com.tortatix.tiger.module.welfare.bean.WelfareDetail;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.share.bean.ShareInfo;
import com.tortatix.tiger.share.bean.ShareMedia;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.bitmap.ImageCacheWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * ViewInjector.inject in onCreate reads this layout id and the field annotations below.
 */
@ViewInject(value = R.layout.exchange_cdkey_welfare_main)
/**
 * 用于显示福利详情
 *
 */
public class ExchangeWelfareActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Injected fields stay null until ViewInjector.inject runs in onCreate.
	 */
	@ViewInject(value = R.id.top_return)
	private TextView returnText;
	@ViewInject(value = R.id.top_title)
	private TextView titleText;
	@ViewInject(value = R.id.top_rightBtn)
	private Button rightButton;
	@ViewInject(value = R.id.exchangeWelfareMain)
	private View mainView;

	@ViewInject(value = R.id.welfareLogoImageView)
	private ImageView logoImage;
	@ViewInject(value = R.id.welfareLeftTextView)
	private TextView leftText;
	@ViewInject(value = R.id.welfareNameTextView)
	private TextView nameText;
	@ViewInject(value = R.id.totalNumbersTextView)
	private TextView totalText;
	@ViewInject(value = R.id.priceTextView)
	private TextView priceText;
	@ViewInject(value = R.id.buyWelfareBtn)
	private Button buyButton;

	@ViewInject(value = R.id.exchangeStartTimeTextView)
	private TextView startTimeText;
	@ViewInject(value = R.id.exchangeEndTimeTextView)
	private TextView endTimeText;
	@ViewInject(value = R.id.exchangeLeftTimeTextView)
	private TextView leftTimeText;

	@ViewInject(value = R.id.welfareIntroduceTextView)
	private TextView introduceText;

	@ViewInject(value = R.id.winnerList)
	private ListView winnerListView;

	private ImageCacheWorker imageLoader;
	private LoadingView loadingView;

	// 传递进来的福利ID
	private String welfareId;
	private String appName;
	private String welfareName;

	private WelfareDetail welfareDetail;

	/**
	 * Shares its id with rightButton, so both fields hold the same view; onClick sends that id to
	 * openMyWelfares.
	 */
	@ViewInject(value = R.id.top_rightBtn)
	private Button myWelfaresButton;
	@ViewInject(value = R.id.top_shareBtn)
	private Button shareButton;

	/**
	 * Time of the last accepted exchange tap, used to ignore taps that follow within 1000 ms.
	 */
	private long lastClickTime;

	/**
	 * Server times are in seconds and are multiplied by 1000L before formatting.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Throws IllegalArgumentException when context is null or welfareId is null or empty; appName
	 * may be null. The extra keys must match readIntentExtras and onNewIntent.
	 */
	public static Intent createIntent(Context context, String welfareId,
			String appName) {
		if (context == null || welfareId == null || "".equals(welfareId)) {
			throw new IllegalArgumentException(
					"context or welfareId is null  !!");
		}

		Intent intent = new Intent(context, ExchangeWelfareActivity.class);
		intent.putExtra("key_welfare_id", welfareId);
		intent.putExtra("key_appName_string", appName);
		return intent;
	}

	/**
	 * 将剩余（兑换结束的时间）的秒数转为
	 *
	 * xx天xx小时xx分钟
	 *
	 * 的格式
	 */
	private String formatLeftTime(long leftTimeInSeconds) {
		// Example: 90061 s gives 90061/86400 = 1 day, remainder 3661, 3661/3600 = 1 hour, 61/60 =
		// 1 minute, so "剩余时间：1天1小时1分钟". 86400 s gives "1天0小时0分钟", because the hour and minute
		// parts print whenever the total reaches those sizes.
		String leftTimStr = null;
		if (leftTimeInSeconds <= 0) {
			leftTimStr = getString(R.string.hasOver);
		} else {
			StringBuilder leftTimeStringBuilder = new StringBuilder();
			leftTimeStringBuilder.append("剩余时间：");
			int day = 60 * 60 * 24;
			int hour = 60 * 60;

			if (leftTimeInSeconds >= day) {// 如果剩余的时间不少于一天
				long dayLeft = leftTimeInSeconds / day;// 测出剩下多少天
				leftTimeStringBuilder.append(dayLeft + "天");
			}

			if (leftTimeInSeconds >= hour) {// 如果剩余的时间不少于一小时
				int hourLeft = (int) ((leftTimeInSeconds % day) / hour);// 得出不到一天的这段时间剩下多少小时
				leftTimeStringBuilder.append(hourLeft + "小时");
			}

			// 60 s or less (but above 0) prints "1分钟"; 61 s to 119 s prints 1 through integer
			// division.
			if (leftTimeInSeconds > 60) {// 剩余时间大于一分钟
				int minuteLeft = (int) (((leftTimeInSeconds % day) % hour) / 60);
				leftTimeStringBuilder.append(minuteLeft + "分钟");
			} else {
				leftTimeStringBuilder.append("1" + "分钟");
			}

			leftTimStr = leftTimeStringBuilder.toString();
		}
		return leftTimStr;
	}

	/**
	 * 显示兑换的确认对话框
	 */
	private void showExchangeDialog(String welfareId, String useID, String roleName, String server, String psw) {
		// Does nothing before a successful load. The message puts the exchange price and the name
		// into the exchangeTips format. Account fields are null for non-type-3 exchanges.
		if (welfareDetail != null) {
			String msgHeader = String.format(
					getString(R.string.exchangeTips), welfareDetail.exchangePrice,
					welfareDetail.name);

			ExchangeDialog exchangeDialog = ExchangeDialog.newInstance(
					msgHeader, welfareId, useID, roleName, server, psw);
			exchangeDialog.setCancelable(true);
			exchangeDialog.show(getSupportFragmentManager(),
					"verifyDialog");
		}

	}

	/**
	 * 读取Intent中对应的值
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();

		if (intent != null) {
			welfareId = intent
					.getStringExtra("key_welfare_id");
			appName = intent
					.getStringExtra("key_appName_string");

		}
	}

	private void initViews() {
		titleText.setText(R.string.welfareDetail);
		returnText.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		myWelfaresButton.setVisibility(View.VISIBLE);
		myWelfaresButton.setText(R.string.myWelfares);
		myWelfaresButton.setOnClickListener(this);

	}

	private void initImageLoader() {
		imageLoader = ImageWorkerManager.getImageCacheWorker();
	}

	private void initLoadingView() {
		// The retry click loads again with the current welfareId.
		loadingView = new LoadingView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 重新加载服务器数据
				loadWelfareDetail();
			}
		});
		loadingView.attach(getLayoutInflater(), mainView);
	}

	private void initListeners() {
		buyButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	private void loadWelfareDetail() {
		// Each call starts a new task with the application context and the welfareId as it stands
		// now.
		new LoadDetailTask(getApplicationContext(), welfareId)
				.execute(new Void[0]);
	}

	/**
	 * 显示福利的具体信息
	 */
	private void showWelfareDetail() {
		shareButton.setVisibility(View.VISIBLE);
		// 显示福利的logo
		imageLoader.setLoadingImage(R.drawable.loading_default_image);
		imageLoader
				.loadImage(welfareDetail.picUrl, logoImage,
						logoImage.getWidth(),
						logoImage.getHeight());

		// The left-count and price texts go through Html.fromHtml; the other texts are set as
		// plain strings.
		leftText.setText(Html.fromHtml(String.format(
				getString(R.string.welfareLeftText), welfareDetail.left)));
		nameText.setText(welfareDetail.name);
		totalText.setText(String.format(
				getString(R.string.welfareTotalNumberText),
				welfareDetail.totalNumber));

		priceText.setText(Html.fromHtml(String.format(
				getString(R.string.welfarePriceText),
				welfareDetail.exchangePrice)));

		startTimeText.setText(String.format(getString(
				R.string.exchangeStartTime_format, dateFormat
				.format(new Date(welfareDetail.exchangeStartTime * 1000L)))));

		endTimeText.setText(String.format(
				getString(R.string.exchangeEndTime_format), dateFormat
						.format(new Date(welfareDetail.exchangeEndTime * 1000L))));

		// An ended exchange disables the buy button; otherwise the remaining seconds go through
		// formatLeftTime.
		if (welfareDetail.isOver) {
			leftTimeText.setText(R.string.hasOver);
			buyButton.setEnabled(false);
		} else {
			buyButton.setEnabled(true);
			leftTimeText.setText(formatLeftTime(welfareDetail.exchangeLeftTime));
		}

		// 福利的描述相关
		introduceText.setText(welfareDetail.description.replace("&nbsp;", ""));

		// 显示兑换了福利的中奖名单
		winnerListView.setAdapter(new GoodsWinnerAdapter(getApplicationContext(),
				welfareDetail.winners));

	}

	// 用于分享福利
	private void shareWelfare() {
		MobclickAgent.onEvent(getApplicationContext(), "welfare_share");
		if (welfareDetail != null) {

			ArrayList<String> platformsList = new ArrayList<String>();
			// 只显示QQ空间和腾讯微博的分享
			platformsList.add("QZone");
			platformsList.add("TencentWeibo");

			// appName is overwritten with the game name wrapped as 《name》的 when that name is not
			// empty.
			appName = welfareDetail.gameName;
			if (!StringUtils.isEmpty(appName)) {
				appName = "《" + appName + "》的";
			}

			welfareName = welfareDetail.name;

			// Falls back to a fixed image address when the item has no picture.
			String shareImage =StringUtils.isEmpty(welfareDetail.picUrl)?"http://img.gamehub.example/www/201408/22/1408692527758.jpg":welfareDetail.picUrl;

			ShareManager.getInstance(this).share(this, ShareMedia.QZONE, ShareInfo.instance(welfareDetail.name,
					ShareTextBuilder.build(welfareDetail.gameName, welfareDetail.name), shareImage,
					"http://www.gamehub.example/app.html"));
		}
	}

	private void exchangeWelfare() {
		// A user who is not logged in gets the login screen and no exchange.
		if (com.tortatix.tiger.common.AccountManager.getInstance().isHasLogin(this)) {
			long currentTime = System.currentTimeMillis();
			// Example: taps at 5000 ms and 5600 ms, and the second is ignored. Only accepted taps
			// update lastClickTime, so a tap at 6100 ms (1100 ms later) goes through.
			if (currentTime - lastClickTime < 1000) {
				// 1秒内的第二次点击将被自动忽略掉
				return;
			}
			lastClickTime = currentTime;
			// Type 3 needs role and server data first; the dialog gets the item's area servers.
			if (welfareDetail.welfareType == 3) {
				showUserInfoDialog();
			}else{
				showExchangeDialog(welfareId, null, null, null, null);
			}
		} else {
			UserUtils.showLoginSDKWithoutCallback(this);
		}

	}

	private void showUserInfoDialog() {
		if (welfareDetail != null) {
			GameUserInfoDialog dialog = GameUserInfoDialog
					.newInstance(welfareDetail.areaServers);
			dialog.setCancelable(true);
			dialog.show(getSupportFragmentManager(),
					"gameUserInfoDialog");
		}
	}

	private void dismissUserInfoDialog() {
		// Looks up the dialog by the tag used in showUserInfoDialog; nothing happens if it is not
		// shown.
		DialogFragment dialog = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag("gameUserInfoDialog");
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void openMyWelfares() {
		if (com.tortatix.tiger.common.AccountManager.getInstance().isHasLogin(this)) {
			startActivity(MyWelfareListActivity
					.getStartIntent(getApplicationContext()));
		} else {
			UserUtils.showLoginSDKWithoutCallback(this);
		}
	}

	/**
	 * 显示淘号的相关说明
	 *
	 */
	public void showTaoHaoDialog() {
		TaoHaoDialog taoHaoDialog = TaoHaoDialog.newInstance(welfareId);
		taoHaoDialog.setCancelable(true);
		taoHaoDialog.show(getSupportFragmentManager(), "showTaoHaoDialog");
	}

	/**
	 * The user-info dialog is closed before the confirmation opens. Note that userId moves to the
	 * second position of showExchangeDialog.
	 */
	public void onVerifyConfirmed(String roleName, String server, String userId, String psw) {
		dismissUserInfoDialog();
		showExchangeDialog(welfareId, userId, roleName, server, psw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.top_rightBtn:
			openMyWelfares();
			break;

		case R.id.top_shareBtn:
			shareWelfare();
			break;

		case R.id.buyWelfareBtn:
			exchangeWelfare();
			break;
		case R.id.taohao_btn:
			showTaoHaoDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews and the other init steps, which use the injected fields.
		ViewInjector.inject(this, this);
		// The share SDK is set up before any share click can reach shareWelfare.
		ShareSDK.initSDK(this.getApplication());
		readIntentExtras();
		initViews();
		initImageLoader();
		initLoadingView();
		initListeners();
		loadWelfareDetail();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the id with the new intent's values and reloads, so a reused activity shows the
		// new item.
		if (intent != null) {
			welfareId = intent
					.getStringExtra("key_welfare_id");
			appName = intent
					.getStringExtra("key_appName_string");
		}
		loadWelfareDetail();
	}

	private class LoadDetailTask extends
			BaseAsyncTask<Void, Void, Result<WelfareDetail>> {

		private Context context;
		/**
		 * Holds its own copy of the id, so a later change to the activity's welfareId does not
		 * affect a running load.
		 */
		private String welfareId;

		public LoadDetailTask(Context context, String welfareId) {
			this.context = context;
			this.welfareId = welfareId;
		}

		@Override
		protected Result<WelfareDetail> doInBackground(Void... args) {
			WelfareDownloader welfareDownloader = new WelfareDownloader(context);
			return welfareDownloader.getTigerTicketExchangeCDKeyWelfareDetail(welfareId);
		}

		@Override
		protected void onPostExecute(Result<WelfareDetail> result) {
			super.onPostExecute(result);
			// Success needs both a valid return code and a non-null result; otherwise the error
			// code goes to loadingView, whose retry loads again.
			if (result.isHasReturnValidCode() && result.getResult() != null) {
				loadingView.hide();
				welfareDetail = result.getResult();
				showWelfareDetail();
			} else {
				loadingView.showError(context, result.getErrorCode());
			}
		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute(params);
			// Shows the loading state before the background fetch starts.
			loadingView.showLoading(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Image work pauses while the screen is hidden and resumes in onResume; page tracking end
		// and start are paired the same way.
		imageLoader.setPauseWork(true);
		PageTracker.onPageEnd(this, "ExchangeWelfareActivity");

	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.setPauseWork(false);
		PageTracker.onPageStart(this, "ExchangeWelfareActivity");
	}
}
