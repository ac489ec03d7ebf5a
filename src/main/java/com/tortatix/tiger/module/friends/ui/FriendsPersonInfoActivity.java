/*
 * Shows one user's profile (avatar, nickname, status, ticket count, and follow and follower
 * counts) and lets the viewer follow or unfollow that user or open their posts and follow lists.
 * onCreate injects the views, reads the user id from the intent and starts LoadPersonInfoTask.
 * That task's result goes through bindPersonInfo, which also sets isSelf; the title, the follow
 * button and the open methods read that flag. Tapping the follow button runs FollowTask, which on
 * success updates the button's tag and the follower count on screen. Screens opened from the own
 * profile use request code 100, and returning from them reloads the profile.
 */
package com.tortatix.tiger.module.friends.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.os.BackgroundTask;
import com.syvetro.ui.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.EventMessage;
import com.tortatix.tiger.common.EventType;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.BooleanResult;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.module.forum.MyPostsActivity;
import com.tortatix.tiger.module.friends.bean.PersonInfo;
import com.tortatix.tiger.module.friends.request.FriendsRequest;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.image.ImageLoader;

/**
 * 好友信息界面
 * 
 */
@ViewInject(value = R.layout.others_person_info_main)
public class FriendsPersonInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Builds the only intent form this screen reads: the user id goes under the extra key that
	 * readIntentParams looks up. A null context, a null id or an empty id throws
	 * IllegalArgumentException instead of returning an intent.
	 */
	public static Intent newIntent(Context context, String userId) {
		if (context != null && userId != null && !"".equals(userId)) {
			Intent intent = new Intent(context, FriendsPersonInfoActivity.class);
			intent.putExtra("key_Operation_user_id", userId);
			return intent;
		} else {
			throw new IllegalArgumentException("context or operation is null !");
		}

	}

	@ViewInject(value = R.id.top_title)
	private TextView titleTextView;

	@ViewInject(value = R.id.top_return)
	private TextView returnTextView;

	@ViewInject(value = R.id.personAvatarImageView)
	private ImageView avatarImageView;
	@ViewInject(value = R.id.personNickName)
	private TextView nickNameTextView;
	@ViewInject(value = R.id.personStatusTextView)
	private TextView statusTextView;
	@ViewInject(value = R.id.operationBtn)
	private Button operationButton;
	@ViewInject(value = R.id.personTigerTicketTextView)
	private TextView tigerTicketTextView;
	@ViewInject(value = R.id.personPostsTextView)
	private TextView postsTextView;

	@ViewInject(value = R.id.followsLayout)
	private View followsLayout;
	@ViewInject(value = R.id.followedLayout)
	private View followedLayout;
	@ViewInject(value = R.id.followsNumberTextView)
	private TextView followsNumberTextView;
	@ViewInject(value = R.id.followedNumberTextView)
	private TextView followedNumberTextView;

	/**
	 * The view handed to LoadingView.attach in initLoadingView, so the loading and error states
	 * are shown over the profile content.
	 */
	@ViewInject(value = R.id.otherPersonMainLayout)
	private View mainLayout;

	@ViewInject(value = R.id.focusSomeBodyTextView)
	private TextView focusTextView;

	@ViewInject(value = R.id.someBodyFocusTextView)
	private TextView someBodyFocusTextView;

	private LoadingView loadingView;
	private ImageLoader imageLoader;

	/**
	 * Id of the profile being shown, kept as a string; bindPersonInfo compares it with the
	 * logged-in user's id to decide isSelf.
	 */
	private String userId;
	/**
	 * Stays false until bindPersonInfo runs, so the title set during onCreate is always the friend
	 * text; it is recomputed on every load.
	 */
	private boolean isSelf;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is used only for screens opened from the own profile (posts and follow
		// lists), and any result for it reloads the profile so counts changed there show up; other
		// codes are ignored.
		switch (requestCode) {
		case 100:
			loadPersonInfo();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.operationBtn:
			// The tag holds the current follow state, set by updateFollowButton from the loaded
			// data, and the click asks for the opposite state; for example, tag true sends an
			// unfollow request.
			Boolean isFollowed = (Boolean) v.getTag();
			toggleFollow(!isFollowed);
			
			// The analytics event is recorded only for a follow, not an unfollow, and before the
			// request's outcome is known.
			if (!isFollowed) {
				MobclickAgent.onEvent(v.getContext(), "post_focus_on_author");				
			}
			break;
		case R.id.personPostsTextView:
			openPosts();
			break;
		case R.id.followsLayout:
			openFollowsList();
			break;
		case R.id.followedLayout:
			openFollowedList();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be injected before any later step touches a field, and userId must be read
		// before loadPersonInfo builds its task.
		ViewInjector.inject(this, this);
		readIntentParams();
		initTitle();
		initLoadingView();
		initImageLoader();
		bindClickListeners();
		loadPersonInfo();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.setPaused(true);
		// onPageEnd here pairs with onPageStart in onResume under the same page name.
		PageTracker.onPageEnd(this, "FriendsPersonInfoActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.setPaused(false);
		PageTracker.onPageStart(this, "FriendsPersonInfoActivity");
	}

	private void bindClickListeners() {
		operationButton.setOnClickListener(this);
		postsTextView.setOnClickListener(this);
		followsLayout.setOnClickListener(this);
		followedLayout.setOnClickListener(this);

	}

	/**
	 * Fills the screen from a loaded PersonInfo and decides isSelf by comparing userId with the
	 * logged-in user's id turned into a string; for example, userId "42" and account id 42 mean
	 * the own profile.
	 */
	private void bindPersonInfo(PersonInfo info) {

		followsNumberTextView.setText("" + info.followsCount);
		followedNumberTextView.setText("" + info.followedCount);

		int tigerTicketResId;
		if (userId.equals("" + AccountManager.getInstance().getUser(this).getUserId())) {
			isSelf = true;
			tigerTicketResId = R.string.mineTigerTicket;
			// Own profile: the follow button is hidden but keeps its layout space, and the labels
			// switch to the own-profile strings.
			operationButton.setVisibility(View.INVISIBLE);
			postsTextView.setText(R.string.myPosts);
			focusTextView.setText(R.string.myfollowed);
			someBodyFocusTextView.setText(R.string.myfollows);
		} else {
			isSelf = false;
			tigerTicketResId = R.string.tasTigerTicket;
			// Someone else's profile: the button's text, background and tag come from the followed
			// flag in the loaded data.
			updateFollowButton(info.followed);
			postsTextView.setText(R.string.taPosts);
			focusTextView.setText(R.string.FollowsTa);
			someBodyFocusTextView.setText(R.string.TaFollows);
		}
		// Called again here because isSelf has only now been set; the call in onCreate could only
		// show the non-self title.
		initTitle();

		// The ticket string resource is a format pattern; the ticket value is inserted and the
		// result is parsed as HTML, so the resource can carry markup.
		tigerTicketTextView.setText(Html.fromHtml(String.format(getString(tigerTicketResId), info.tigerTicket)));

		// Without baseInfo, the avatar, nickname and status keep whatever they showed before.
		if (info.baseInfo != null) {
			imageLoader.setDefaultImage(R.drawable.default_avatar);
			// The view's current width and height are passed as the target size; both are zero if
			// layout has not happened yet.
			imageLoader.loadImage(info.baseInfo.avatarUrl, avatarImageView, avatarImageView.getWidth(), avatarImageView.getHeight());
			nickNameTextView.setText(info.baseInfo.nickName);
			statusTextView.setText(info.baseInfo.status);
		}
	}

	private void initImageLoader() {

		imageLoader = ImageLoaderFactory.getImageLoader();
	}

	private void initLoadingView() {

		loadingView = new LoadingView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadPersonInfo();
			}
		});

		loadingView.attach(getLayoutInflater(), mainLayout);

	}

	private void initTitle() {

		if (isSelf) {
			titleTextView.setText(R.string.my);
		} else {
			titleTextView.setText(R.string.friend);
		}

		// Because initTitle runs both in onCreate and after each load, the same back listener is
		// set again each time, which has no further effect.
		returnTextView.setOnClickListener(this);
	}

	private void loadPersonInfo() {

		// A new task is built on every call, including retries from the loading view and reloads
		// after a request-code-100 return.
		LoadPersonInfoTask task = new LoadPersonInfoTask(getApplicationContext(), userId);
		task.execute();
	}

	private void openFollowedList() {

		// The list title is chosen by isSelf to match the label shown on this screen; only the own
		// list is started for a result, so returning from it reloads the counts here.
		Intent intent = SomeBodyFollowsFollowedActivity.newFollowedIntent(getApplicationContext(), userId,
				(isSelf ? getString(R.string.myfollowed) : getString(R.string.FollowsTa)));
		if (isSelf) {
			startActivityForResult(intent, 100);
		} else {
			startActivity(intent);
		}

	}

	private void openFollowsList() {

		// Same pattern as openFollowedList, but for the other list and its matching label.
		Intent intent = SomeBodyFollowsFollowedActivity.newFollowsIntent(getApplicationContext(), userId,
				(isSelf ? getString(R.string.myfollows) : getString(R.string.TaFollows)));
		if (isSelf) {
			startActivityForResult(intent, 100);
		} else {
			startActivity(intent);
		}
	}

	private void openPosts() {

		// Own profile opens the own-posts screen for a result, so the profile reloads on return;
		// otherwise the posts of userId open without a result.
		if (isSelf) {
			Intent intent = MyPostsActivity.newMyPostsIntent(getApplicationContext());
			startActivityForResult(intent, 100);
		} else {
			Intent intent = MyPostsActivity.newUserPostsIntent(getApplicationContext(), userId);
			startActivity(intent);
		}

	}

	/**
	 * With no intent, or a null or empty id, it only prints a message; userId stays null or empty
	 * and onCreate goes on to load anyway.
	 */
	private void readIntentParams() {

		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("key_Operation_user_id");

			if (userId != null && !"".equals(userId)) {
				return;
			}
		}

		System.out.println("FriendsPersonInfoActivity is start error!");
	}

	/**
	 * 更新关注按钮的状态
	 * 
	 * @param isFollowed
	 *            true 为已关注
	 */
	private void updateFollowButton(boolean isFollowed) {
		// The tag written here is what onClick reads to pick the next action, so it must stay a
		// Boolean.
		operationButton.setTag(isFollowed);
		if (isFollowed) {
			operationButton.setBackgroundResource(R.drawable.btn_yellow_normal);
			operationButton.setText(R.string.cancelFocus);
		} else {
			operationButton.setBackgroundResource(R.drawable.btn_yellow_pressed);
			operationButton.setText(R.string.focus);
		}
	}

	/**
	 * 更新粉丝数
	 * 
	 * @param isAdd
	 *            true 为加一，false为减一
	 */
	private void updateFollowCount(boolean isAdd) {
		// Reads the current follower count back from the text view rather than from PersonInfo,
		// then adds or subtracts one; for example, "12" becomes 13 after a follow.
		int count = Integer.parseInt(followedNumberTextView.getText().toString().trim());
		if (isAdd) {
			count++;
			// Posts an EventMessage of the add or remove type through a.a.a.c.a().c;
			// SomeBodyFollowsFollowedActivity handles both types in onEventMainThread by reloading
			// its list.
			a.a.a.c.a().c(new EventMessage<>(EventType.UPDATE_MY_ATTENTION_NUM_ADD));
		} else {
			count--;
			a.a.a.c.a().c(new EventMessage<>(EventType.UPDATE_MY_ATTENTION_NUM_REMOVE));
		}
		followedNumberTextView.setText("" + count);
	}

	/**
	 * 关注或取消关注
	 * 
	 * @param isFollow
	 *            true 为关注，false为取消关注
	 */
	private void toggleFollow(boolean isFollow) {

		// When not logged in, no request is sent and the login flow starts instead, leaving the
		// button state unchanged.
		if (AccountManager.getInstance().isLoggedIn(this)) {

			FollowTask task = new FollowTask(getApplicationContext(), isFollow);
			task.execute();
		} else {

			AccountManager.getInstance().login(this, null);
		}
	}

	/**
	 * 获取个人信息
	 * 
	 */
	private class LoadPersonInfoTask extends BackgroundTask<Void, Void, Result<PersonInfo>> {

		private Context context;
		/**
		 * Holds its own copy of the id, taken when the task is built.
		 */
		private String userId;

		public LoadPersonInfoTask(Context context, String personId) {
			super();
			this.context = context;
			this.userId = personId;
		}

		@Override
		protected Result<PersonInfo> doInBackground(Void... params) {

			FriendsRequest loadListRequest = new FriendsRequest(context);
			Result<PersonInfo> result = loadListRequest.getPersonInfo(userId);
			return result;
		}

		@Override
		protected void onPostExecute(Result<PersonInfo> result) {
			super.onPostExecute(result);
			// Success needs both a valid return code and a non-null PersonInfo; otherwise the
			// loading view shows an error for the code, and code 6 first logs the account out.
			if (result.isHasReturnValidCode() && result.getResult() != null) {

				bindPersonInfo(result.getResult());
				loadingView.hide();

			} else {
				if (result.getErrorCode() == 6) {
					AccountManager.getInstance().logout(context);
				}
				loadingView.showError(context, result.getErrorCode());
			}

		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute(params);
			loadingView.showLoading(false);
		}

	}

	/**
	 * 关注、取消关注的任务
	 * 
	 */
	private class FollowTask extends BackgroundTask<Void, Void, Result<BooleanResult>> {

		private Context context;
		/**
		 * isFollow is the requested state, while the request itself uses the activity's userId
		 * field, not a copy.
		 */
		private boolean isFollow;

		public FollowTask(Context context, boolean isFollow) {
			super();
			this.context = context;
			this.isFollow = isFollow;
		}

		@Override
		protected Result<BooleanResult> doInBackground(Void... params) {

			FriendsRequest followRequest = new FriendsRequest(context);
			Result<BooleanResult> result = followRequest.follow(userId, isFollow);
			return result;
		}

		@Override
		protected void onPostExecute(Result<BooleanResult> result) {
			super.onPostExecute(result);
			// Re-enabled on every outcome, undoing the disable in onPreExecute, so the button
			// cannot be tapped again while a request runs.
			operationButton.setEnabled(true);
			// Success needs a valid code and a true result flag; only then do the button and
			// follower count change, so a failed request leaves both as they were.
			if (result.isHasReturnValidCode() && result.getResult().result) {
				updateFollowButton(isFollow);
				updateFollowCount(isFollow);
			} else {
				// Code 6 logs out and asks the user to log in and retry; other codes show a tip
				// for that code, with the generic operation-failed text as fallback.
				if (result.getErrorCode() == 6) {
					AccountManager.getInstance().logout(context);
					ToastHelper.getInstance(context).show(getString(R.string.reLogin_retry_tips), false);
				} else {
					ToastHelper.getInstance(context).show(
							Result.getErrorTips(context, result.getErrorCode(),
									getString(R.string.operationFailed)), false);
				}
			}

		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute(params);
			operationButton.setEnabled(false);
		}

	}

}
