/*
 * Builds a personal-center screen showing the account header, level progress, balance, the latest
 * pay records, forum stats, friend requests, the user's games and a promotion entry. onInitData
 * loads the login account and registers for account updates, and onInitView inflates and injects
 * the views, draws whatever state is already held and wires click handlers that upload an event
 * and open another screen. onResume refreshes each section. Pay-manager callbacks and background
 * tasks write into fields, then call the matching show method, which only reads those fields and
 * sets views. The account listener added in onInitData is removed again in onDetach.
 */
package com.evdavan.sdk.ui.center;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdavan.pay.BasePayManager;
import com.evdavan.pay.PayManager;
import com.evdavan.pay.bean.EvdavanPayUser;
import com.evdavan.pay.bean.PayRecord;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.ForumInformation;
import com.evdavan.sdk.bean.Game;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.UserScore;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.ForumTask;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.ui.assignment.AssignmentFragment;
import com.evdavan.sdk.ui.gift.GiftRecordFragment;
import com.evdavan.sdk.ui.friend.FriendListFragment;
import com.evdavan.sdk.ui.nearby.NearbyUserFragment;
import com.evdavan.sdk.ui.nearby.SexChooseFragment;
import com.evdavan.sdk.ui.setting.PromotionCodeFragment;
import com.evdavan.sdk.ui.theme.FriendDetailActivity;
import com.evdavan.sdk.ui.theme.PersonCollectionFragment;
import com.evdavan.sdk.ui.theme.PersonSubjectFragment;
import com.evdavan.sdk.ui.view.CustomHorizontalView;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class PersonHomeFragment extends BaseFragment2 implements
		AccountManager2.AccountDataListener {
	/**
	 * Formats pay-record creation times as date and time to the minute, with three spaces between
	 * them.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd   HH:mm");
	/**
	 * Login account from onInitData, re-read on every onResume; the recharge handler reads it at
	 * click time.
	 */
	Account currentAccount;
	@ViewId(name = "lib_set_account", type = "id")
	private Button setAccountButton;

	@ViewId(name = "lib_acount_exit", type = "id")
	private Button logoutButton;

	@ViewId(name = "lib_account_avatar", type = "id")
	private ImageView avatarImage;

	@ViewId(name = "lib_account_username", type = "id")
	private TextView usernameText;

	@ViewId(name = "progress_bar", type = "id")
	private ProgressBar levelProgress;
	@ViewId(name = "progress_num", type = "id")
	private TextView progressText;

	@ViewId(name = "lib_level_detail", type = "id")
	private TextView levelDetailText;
	@ViewId(name = "lib_level_num", type = "id")
	private TextView levelNumText;

	@ViewId(name = "lib_gift_layout", type = "id")
	private View giftLayout;
	@ViewId(name = "lib_gift_count", type = "id")
	private TextView giftCountText;
	
	@ViewId(name = "lib_friend_layout", type = "id")
	private View friendLayout;
	@ViewId(name = "lib_nearby_layout", type = "id")
	private View nearbyLayout;
	@ViewId(name = "lib_new_friend_tips", type = "id")
	private TextView newFriendTipsText;
	
	@ViewId(name = "lib_business_status", type = "id")
	private TextView businessStatusText;

	@ViewId(name = "lib_business_rechage", type = "id")
	private TextView businessRechargeText;

	@ViewId(name = "lib_my_business_layout", type = "id")
	private View businessLayout;

	@ViewId(name = "lib_money_layout", type = "id")
	private View moneyLayout;

	@ViewId(name = "lib_business_detail_layout", type = "id")
	private View businessDetailLayout;
	@ViewId(name = "lib_business_detail_layout2", type = "id")
	private View businessDetailLayout2;

	@ViewId(name = "lib_business_detail", type = "id")
	private TextView businessDetailText;
	@ViewId(name = "lib_business_detail2", type = "id")
	private TextView businessDetailText2;

	@ViewId(name = "game_layout", type = "id")
	private View gameLayout;
	
	@ViewId(name = "lib_game_layout", type = "id")
	private CustomHorizontalView gameListView;

	@ViewId(name = "lib_forum_collection", type = "id")
	private TextView forumCollectionView;

	@ViewId(name = "lib_forum_subject", type = "id")
	private TextView forumSubjectView;

	@ViewId(name = "lib_forum_info", type = "id")
	private TextView forumInfoText;

	@ViewId(name = "lib_forum_grade", type = "id")
	private TextView forumGradeText;

	@ViewId(name = "lib_forum_score", type = "id")
	private TextView forumScoreText;

	@ViewId(name = "lib_my_promotion_layout", type = "id")
	private View promotionLayout;
	@ViewId(name = "lib_promotion_button", type = "id")
	private Button promotionButton;

	@ViewId(name = "lib_hide_divider", type = "id")
	private View hideDividerView;

	@ViewId(name = "lib_hide_divider2", type = "id")
	private View hideDividerView2;

	/**
	 * Root view of the screen, inflated in onInitView; scrollToTopNow dereferences it.
	 */
	private ScrollView scrollView;

	/**
	 * Latest score from UserScoreTask, null until one succeeds; it is passed whole to the
	 * level-detail screen.
	 */
	UserScore userScore;

	// Balance in cents, -1 while unknown
	private int balanceCents = -1;
	
	/**
	 * Pay records from queryRecords; only the first two are drawn, and null or empty hides the
	 * section.
	 */
	private List<PayRecord> payRecords;
	
	/**
	 * Games of the current account, from onInitData or from an account update.
	 */
	private List<Game> userGames;
	
	/**
	 * Pending friend requests; zero or less clears the tip text.
	 */
	private int friendRequestCount;
	
	private GameListAdapter gameAdapter;
	
	/**
	 * Set true only when PromotionTask succeeds; nothing here sets it back to false.
	 */
	private boolean promotionShown;
	
	/**
	 * Called by AccountManager2 while this fragment is registered; it redraws the header and
	 * rebuilds the game strip from the updated account.
	 */
	@Override
	public void onAccountDataUpdate(Account account) {
		showAccount(account);
		userGames = account.getUserGames();
		showUserGames();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Configuration changes only reset the scroll position here; no data is reloaded.
		super.onConfigurationChanged(newConfig);
		scrollToTopNow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Tears down the pay view and the forum state held by singletons, which would otherwise
		// outlive this fragment.
		PayManager.getInstance(mContext).clearPaymentView();
		ForumManager.getInstance().reset();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		Logger.debug("PersonHomeFragment", "onDetach");
		// Pairs with addDataListener in onInitData so the account manager stops calling into a
		// detached fragment.
		AccountManager2.getInstance().removeDataListener(this);
	}

	@Override
	protected void onInitData() {
		Logger.debug("PersonHomeFragment", "onInitData");
		// Tells the base fragment that landscape and portrait do not share one layout.
		setIsSameLayoutBetweenLandAndPort(false);
		AccountManager2.getInstance().addDataListener(this);

		// May be null when nobody is logged in; the show methods and click handlers check for
		// that.
		currentAccount = mCorePlatform.getLoginAccount(mContext);
		if (currentAccount != null) {
			userGames = currentAccount.getUserGames();
		}
	}

	@Override
	protected void onInitTitle(boolean showLogo) {
		// Ignores the showLogo argument and always asks the base title for the logo; the close
		// button on the right finishes the activity.
		super.onInitTitle(true);
		mTitleLayout.setTitle("个人中心");
		mTitleLayout.setReturnListener(null);
		mTitleLayout.setRightTextViewDrawable(
				getResDrawableId("lib_button_close_selector"));
		mTitleLayout.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	@Override
	protected View onInitView(View contentView) {
		Logger.debug("PersonHomeFragment", "onInitView");
		scrollView = (ScrollView) mActivity.getLayoutInflater().inflate(
				getResLayoutId("lib_fragment_person_home"), null);
		// Must run before the show calls below, since they all write to injected fields.
		ViewInjector.inject(this, scrollView);

		// Draws from cached state only: the balance shows "--" until fetched, the score stays
		// blank until UserScoreTask returns, and the forum stats fall back to "--" when
		// ForumManager holds no data.
		showAccount(currentAccount);
		showUserGames();
		showBalance();
		ForumInformation info = ForumManager.getInstance().getCallback();
		showForumStats(info);
		showFriendRequests();
		showUserScore();
		showPromotion();
		showPayRecords();

		setAccountButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens settings with false; the avatar handler opens the same settings intent
				// with true.
				DfgaPlatform.getInstance().uploadEvent(getActivity(), 1,
						"pressSet", ResourceUtil.getEventParams(mContext));
				Intent intent = ActivityContainer.createSettingIntent(
						getActivity(), false);
				startActivity(intent);

			}
		});

		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs out through the platform first, then opens the login page and uploads a
				// logout event with type "2" added to the common event params.
				EvdavanPlatform.getInstance().logoutAccount(mContext);
				LoginManager.getInstance();
				LoginManager.openLoginPage(mContext, true);
				HashMap<String, String> param = ResourceUtil.getEventParams(mContext);
				param.put("type", "2");
				DfgaPlatform.getInstance().uploadEvent(mContext, 1, "logoutSDK",
						param);
			}
		});

		avatarImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DfgaPlatform.getInstance().uploadEvent(mContext, 1,
						"setAvatar", ResourceUtil.getEventParams(mContext));
				Intent intent = ActivityContainer.createSettingIntent(getActivity(), true);
				startActivity(intent);
			}
		});

		levelDetailText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DfgaPlatform.getInstance().uploadEvent(mContext, 1,
						"pressLevel", ResourceUtil.getEventParams(mContext));
				Intent intent = ActivityContainer.createIntent(mContext, AssignmentFragment.class);
				// Hands the whole score to the level screen; it is null if UserScoreTask has not
				// succeeded yet.
				intent.putExtra("userScore", userScore);
				startActivity(intent);
			}
		});

		giftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DfgaPlatform.getInstance().uploadEvent(mContext, 1,
						"pressHongbao", ResourceUtil.getEventParams(mContext));
				Intent intent = ActivityContainer.createIntent(mContext, GiftRecordFragment.class);
				startActivity(intent);
			}
		});
		
		friendLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DfgaPlatform.getInstance().uploadEvent(mContext, 1,
						"pressFriend", ResourceUtil.getEventParams(mContext));
				Intent intent = ActivityContainer.createIntent(mContext, FriendListFragment.class);
				startActivity(intent);
			}
		});
		
		nearbyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DfgaPlatform.getInstance().uploadEvent(mContext, 1,
						"pressNearby", ResourceUtil.getEventParams(mContext));
				// Reads the login account fresh at click time. A null sex sends the user to pick
				// one first, otherwise straight to the nearby list; with no account the click does
				// nothing.
				Account currentAccount = mCorePlatform.getLoginAccount(mContext);
				if (currentAccount != null) {
					if (currentAccount.getSex() == null) {
						Intent intent = ActivityContainer.createIntent(mContext,
								SexChooseFragment.class);
						startActivity(intent);
					} else {
						Intent intent = ActivityContainer.createIntent(mContext, NearbyUserFragment.class);
						startActivity(intent);
					}
				}
			}
		});

		businessRechargeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a pay user from the account and opens the pay page; if the pay side
				// reports a logout, the platform logs the user out too.
				if (currentAccount != null) {
					EvdavanPayUser user = new EvdavanPayUser();
					user.setUserId(currentAccount.getUserId());
					user.setUserToken(currentAccount.getToken());
					user.setTempAccount(currentAccount.isTempAccount());
					PayManager.getInstance(mContext).showPayPage(user,
							new BasePayManager.LogoutCallback() {

								@Override
								public void onLogout() {
									mCorePlatform.logout(mContext);
								}
							});
				}
			}
		});

		businessLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayManager.getInstance(mContext).openRecordPage();
			}
		});

		forumInfoText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> param = ResourceUtil.getEventParams(mContext);
				param.put("loc", "PersonHomeFragment");
				DfgaPlatform.getInstance().uploadEvent(mActivity, 1,
						"pressAvatar", param);
				// Opens the detail page for the logged-in user's own id; without an account
				// nothing opens.
				Account account = mCorePlatform.getLoginAccount(mContext);
				if (account != null) {
					Intent intent = ActivityContainer.createIntent(mContext,
							FriendDetailActivity.class);
					intent.putExtra("uid", account.getUserId());
					startActivity(intent);
				}
			}
		});

		forumCollectionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = ActivityContainer.createIntent(mContext,
						PersonCollectionFragment.class);
				startActivity(intent);

			}
		});

		forumSubjectView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = ActivityContainer.createIntent(mContext, PersonSubjectFragment.class);
				startActivity(intent);

			}
		});
		
		promotionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = ActivityContainer.createIntent(mContext, PromotionCodeFragment.class);
				startActivity(intent);
			}
		});

		scrollToTopNow();

		// Hides the balance block, the gift entry and two dividers when the platform asks for
		// charge info to be hidden; showPayRecords applies the same check to the records section.
		if (EvdavanPlatform.getInstance().isHidePersonChargeInfo(mContext)) {
			hideDividerView.setVisibility(View.GONE);
			hideDividerView2.setVisibility(View.GONE);
			moneyLayout.setVisibility(View.GONE);
			giftLayout.setVisibility(View.GONE);
		} else {
			hideDividerView.setVisibility(View.VISIBLE);
			hideDividerView2.setVisibility(View.VISIBLE);
			moneyLayout.setVisibility(View.VISIBLE);
			giftLayout.setVisibility(View.VISIBLE);
		}
		return scrollView;
	}

	@Override
	public void onResume() {
		super.onResume();

		Logger.info("PersonHomeFragment", "onResume");

		// Refreshed on every resume so the recharge handler and the pay queries use the current
		// login.
		currentAccount = mCorePlatform.getLoginAccount(mContext);
		if (currentAccount != null) {
			// The callback receives the balance in cents, which is stored and redrawn; for example
			// 1234 shows as "12.34".
			PayManager.getInstance(mContext).fetchOrderInfo(
					currentAccount.getUserId(), currentAccount.getToken(),
					new BasePayManager.LogoutCallback() {

						@Override
						public void onLogout() {
							mCorePlatform.logout(mContext);
						}
					}, new PayManager.CodeCallback() {

						@Override
						public void onResult(int result) {
							balanceCents = result;
							showBalance();
						}
					});
		}
		
		// Forum info cached in ForumManager skips the network; LevelTask only runs when nothing is
		// cached and the network is up.
		ForumInformation info = ForumManager.getInstance().getCallback();
		if (info == null) {
			if (NetworkUtil.getInstance(mContext).isNetworkAvailable(false)) {
				LevelTask task = new LevelTask();
				// On Honeycomb and later the task runs on ForumTask's own pool instead of the
				// default executor; older versions use plain execute.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(ForumTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		} else {
			showForumStats(info);
		}
		
		// Each of the three tasks checks the network on its own and reads the login account fresh,
		// which may be null.
		if (NetworkUtil.getInstance(mContext).isNetworkAvailable(false)) {
			new PromotionTask(mCorePlatform.getLoginAccount(mContext)).startTask();
		}
		
		if (NetworkUtil.getInstance(mContext).isNetworkAvailable(false)) {
			new FriendCountTask(mCorePlatform.getLoginAccount(mContext)).startTask();
		}
		if (NetworkUtil.getInstance(mContext).isNetworkAvailable(false)) {
			new UserScoreTask(mCorePlatform.getLoginAccount(mContext)).startTask();
		}
		
		if (currentAccount != null) {
			EvdavanPayUser user = new EvdavanPayUser();
			user.setUserId(currentAccount.getUserId());
			user.setUserToken(currentAccount.getToken());
			user.setTempAccount(currentAccount.isTempAccount());
			// Every outcome redraws the records section. Only onRecords replaces payRecords, so on
			// no records or an error the list from an earlier resume stays on screen.
			PayManager.getInstance(mContext).queryRecords(user, new BasePayManager.LogoutCallback() {
				
				@Override
				public void onLogout() {
					mCorePlatform.logout(mContext);
				}
			}, new PayManager.RecordCallback() {
				
				@Override
				public void onRecords(List<PayRecord> result) {
					payRecords = result;
					showPayRecords();
				}
				
				@Override
				public void onNoRecords() {
					showPayRecords();
				}
				
				@Override
				public void onError() {
					showPayRecords();
				}
			});
		}
	}

	private void scrollToTopNow() {
		// Scrolls smoothly to the top rather than jumping there.
		scrollView.smoothScrollTo(0, 0);
	}

	private void showForumStats(ForumInformation info) {
		if (info != null) {
			// Known stats are the grade and credits appended to prefix strings; without data the
			// format strings receive "--" as their argument.
			forumGradeText.setText(getResString("PersonHomeFragment_1")
					+ info.getUserGroup());
			forumScoreText.setText(getResString("PersonHomeFragment_2")
					+ info.getCredits());
		} else {
			forumGradeText.setText(String.format(
					getResString("lib_forum_grade"), "--"));
			forumScoreText.setText(String.format(
					getResString("lib_forum_score"), "--"));
		}
	}

	private void showAccount(Account account) {
		// Shows the name even for a null account; the avatar loads from cache only when the
		// account has a non-empty avatar.
		ResourceUtil.showUserName(usernameText, account);
		
		if (account != null && !TextUtils.isEmpty(account.getAvatar())) {
			ImageLoader2.getInstance(getActivity()).displayHeadFromCache(
					avatarImage, account.getAvatar());
		}

	}
	
	private void showUserGames() {
		// Skipped while the fragment has no activity, for example when an account update arrives
		// after detach. A new adapter is built on each call.
		if (getActivity() != null) {
			if (userGames != null && !userGames.isEmpty()) {
				gameLayout.setVisibility(View.VISIBLE);
				gameAdapter = new GameListAdapter(getActivity(), userGames);
				gameListView.setAdapter(gameAdapter);
				gameListView.refreshLayout(false);
			} else {
				gameLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void showPromotion() {
		// Hidden by default, so the entry appears only after a PromotionTask success.
		if (promotionShown) {
			promotionLayout.setVisibility(View.VISIBLE);
		} else {
			promotionLayout.setVisibility(View.GONE);
		}
	}

	private void showBalance() {
		// -1 marks an unknown balance; any other value is cents divided by 100 with two decimals,
		// so 5 shows as "0.05".
		if (balanceCents != -1) {
			businessStatusText.setText(String.format("%.2f",
					((double) balanceCents) / 100));
		} else {
			businessStatusText.setText("--");
		}
	}
	
	private void showFriendRequests() {
		// The count is wrapped in a colored font tag and rendered through Html.fromHtml.
		if (friendRequestCount > 0) {
			newFriendTipsText.setText(Html.fromHtml("有<font color=\'#d45c51\'>" + friendRequestCount + "</font>个好友申请"));
		} else {
			newFriendTipsText.setText("");
		}
	}
	
	private void showUserScore() {
		// Progress is grow value over next-grade value times 100, truncated: 30 of 120 gives 0.25
		// times 100, so 25. With no score yet the views keep their previous content.
		if (userScore != null) {
			levelNumText.setText(userScore.getCurrGradeValue());
			progressText.setText(String.valueOf(userScore.getGrowValue()) + "/"
					+ String.valueOf(userScore.getNextGradeGrowValue()));
			levelProgress.setProgress((int) (((float) userScore.getGrowValue() / userScore.getNextGradeGrowValue()) * 100));
			giftCountText.setText(userScore.getRedPacket() + "个");
		}
	}
	
	private void showPayRecords() {
		// Any one of the three conditions hides the whole section; otherwise the first record
		// fills the first row and the second, if any, fills the second row.
		if (payRecords == null || payRecords.isEmpty() || EvdavanPlatform.getInstance().isHidePersonChargeInfo(mContext)) {
			businessLayout.setVisibility(View.GONE);
		} else {
			businessLayout.setVisibility(View.VISIBLE);
			businessDetailLayout.setVisibility(View.VISIBLE);
			setPayStatusIcon(businessDetailText, payRecords.get(0));
			businessDetailText.setText("订单编号："
					+ payRecords.get(0).getId()
					+ "    生成时间："
					+ dateFormat.format(payRecords.get(0)
							.getCreateTime()));
			if (payRecords.size() > 1) {
				businessLayout.setVisibility(View.VISIBLE);
				businessDetailLayout2.setVisibility(View.VISIBLE);
				setPayStatusIcon(businessDetailText2,
						payRecords.get(1));
				businessDetailText2.setText("订单编号："
						+ payRecords.get(1).getId()
						+ "    生成时间："
						+ dateFormat.format(payRecords
								.get(1).getCreateTime()));
			}
		}
	}

	/**
	 * Sets only the left drawable; the zeros mean no drawable on the other sides. Statuses 0, 3
	 * and any unknown value show not-paid, 2 shows paid.
	 */
	private void setPayStatusIcon(TextView view, PayRecord record) {
		// Status 1 is further split by the charge status
		switch (record.getPayStatus()) {
		case 0:
			view.setCompoundDrawablesWithIntrinsicBounds(
					getResDrawableId("pay_status_not_pay"), 0,
					0, 0);
			break;
		case 1:
			// A charge status of 1 counts as paid; any other value shows the remain icon.
			if (record.getChargeStatus() == 1) {
				view.setCompoundDrawablesWithIntrinsicBounds(
						getResDrawableId("pay_status_payed"),
						0, 0, 0);
			} else {
				view.setCompoundDrawablesWithIntrinsicBounds(
						getResDrawableId("pay_status_remain"),
						0, 0, 0);
			}
			break;
		case 2:
			view.setCompoundDrawablesWithIntrinsicBounds(
					getResDrawableId("pay_status_payed"), 0,
					0, 0);
			break;
		case 3:
			view.setCompoundDrawablesWithIntrinsicBounds(
					getResDrawableId("pay_status_not_pay"), 0,
					0, 0);
			break;
		default:
			view.setCompoundDrawablesWithIntrinsicBounds(
					getResDrawableId("pay_status_not_pay"), 0,
					0, 0);
			break;
		}
	}

	private final class LevelTask extends ForumTask {

		private LevelTask() {
			// Runs with an empty message and false, like the other tasks here.
			super(mContext, "", false);
		}

		@Override
		protected Object doInBackground(Object... params) {
			ApiClient client = new ApiClient(mContext);
			Account account = mCorePlatform.getLoginAccount(mContext);

			// Loads the profile only when someone is logged in and the forum settings can be
			// fetched; otherwise it returns null.
			if (account != null && ForumManager.getInstance()
					.fetchForumSettings(mContext) != null) {
				return client.loadProfile(account.getUserId());
			}

			return null;
		}

		@Override
		protected void onSuccess(ForumBaseResult result) {
			// Caches the result in ForumManager so later resumes redraw from it without a network
			// call.
			ForumInformation info = (ForumInformation) result.getContent();
			ForumManager.getInstance().setCallback(info);
			showForumStats(info);
		}

		/**
		 * Left empty so a failed forum load shows no error; the stats keep their "--" text.
		 */
		@Override
		protected void showGenericError() {
		}

	}
	
	private final class PromotionTask extends HttpTask {
		
		private Account account;
		
		private PromotionTask(Account account) {
			super(mContext, "", false);
			this.account = account;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// The result of ApiClient's cancelAccount for the given account decides whether the
			// promotion entry is shown.
			return new ApiClient(mContext).cancelAccount(account);
		}
		
		@Override
		protected void onSuccess2(StandardBaseResult<?> result) {
			// Success is the only path that sets the flag.
			promotionShown = true;
			showPromotion();
		}
		
		/**
		 * Message and generic-error display are suppressed so this check stays silent.
		 */
		@Override
		protected void showMessage(StandardBaseResult<?> result) {
		}
		
		@Override
		protected void showGenericError() {
		}
		
		@Override
		protected void onError(StandardBaseResult<?> result) {
			// Re-applies the current flag, which stays hidden unless an earlier call succeeded.
			showPromotion();
		}
	}
	
	private final class UserScoreTask extends HttpTask {
		
		private Account account;
		
		private UserScoreTask(Account account) {
			super(mContext, "", false);
			this.account = account;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return new ApiClient(mContext).getScore(account);
		}
		
		@Override
		protected void onSuccess2(StandardBaseResult<?> result) {
			// Stores the score, then passes its red-packet count to the platform before redrawing;
			// a null result leaves the level views unchanged.
			userScore = (UserScore) result.getResult();
			if (userScore != null) {
				mCorePlatform.setRedPacketCount(userScore.getRedPacket());
			}
			showUserScore();
		}
	}
	
	private final class FriendCountTask extends HttpTask {
		
		private Account account;
		
		private FriendCountTask(Account account) {
			super(mContext, "", false);
			this.account = account;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return new ApiClient(mContext).getFriendCount(account);
		}
		
		@Override
		protected void onSuccess2(StandardBaseResult<?> result) {
			// Unboxes the result as an Integer and redraws the friend tip.
			friendRequestCount = (Integer) result.getResult();
			showFriendRequests();
		}
	}
}
