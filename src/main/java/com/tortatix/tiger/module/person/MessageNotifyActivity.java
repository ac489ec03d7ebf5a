/*
 * Shows a paged list of notification messages and opens a dialog for a message when its row is
 * tapped. onInitView reads the start intent, sets up the title bar, the loading helper and the
 * list listeners, then starts a first-page load and registers on EventBus. Each GetMyNotifyTask
 * sends the id of the last held item as its cursor. Its result then either replaces (first page)
 * or extends (get more) the list in mResult, and that list is handed to the adapter. When the
 * intent carries a message id, that message is looked up in the first page, or fetched on its own,
 * and shown in a dialog. An UPDATE_MY_POST_LIST event empties the list and loads from the start
 * again.
 */
package com.tortatix.tiger.module.person;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.person.adapter.MessageNotifyAdapter;
import com.tortatix.tiger.module.person.bean.MessageNotifiyBean;
import com.tortatix.tiger.module.person.net.MyNotificationDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.OsVersionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@ViewMapping(id = R.layout.activity_forum_my_messages)
public class MessageNotifyActivity extends BaseActivity implements View.OnClickListener
{

	@ViewMapping(id = R.id.top_title)
	private TextView titleTextView;

	@ViewMapping(id = R.id.top_return)
	private TextView backTextView;

	@ViewMapping(id = R.id.myPostsListView)
	private RefreshListView myPostsListView;

	/**
	 * Footer row that shows load-more status. It is created by addListFooterView and is null
	 * whenever removeListFooterView has run, so every use checks for null.
	 */
	private TextView mFooterView;

	/**
	 * Tells onPostExecute whether the result replaces the held list or is appended to it.
	 */
	enum LoadType
	{
		TYPE_GET_MORE, TYPE_FIRST_PAGE
	}

	/**
	 * Set when a get-more load starts from scrolling and reset after either kind of result. It
	 * stops repeated idle events from starting a second request.
	 */
	private boolean mIsLoadingFootData = false;

	/**
	 * True while the held item count is below the page number in the last valid result.
	 */
	private boolean canLoadMore = false;

	private MessageNotifyAdapter mAdapter;

	/**
	 * Holds every item loaded so far. The adapter is built on its list, and the last item's id is
	 * the next paging cursor.
	 */
	private Result<List<MessageNotifiyBean>> mResult = new Result<List<MessageNotifiyBean>>(new ArrayList<MessageNotifiyBean>());

	private static final String INTENT_MID = "mid";

	/**
	 * Recomputed on every scroll callback. It is true while the last row, footer included, is on
	 * screen.
	 */
	private boolean mIsScrollFoot;

	private boolean isMinePosts;

	private static final String KEY_OPERATION_USER_ID = "key_operation_user_id";

	private static final String KEY_IS_MINE = "if_the_post_is_mine";

	private String operationUserId;

	private static boolean updateRedDot = true;
	/**
	 * Message id from the start intent. When set, the dialog for that message is opened after the
	 * first page arrives.
	 */
	private String mID;

	private LoadingHelper loadingHelper;
	/**
	 * The dialog built last by showMessageDialog. Each button listener dismisses whatever this
	 * field holds when it runs.
	 */
	private Dialog dialog;

	public static Intent msgNotifyIntent(Context context) {
		return new Intent(context, MessageNotifyActivity.class);
	}

	/**
	 * Adds a message id so the activity opens that message's dialog once loading finishes.
	 */
	public static Intent msgNotifyIntent(Context context, String mid) {
		Intent intent = new Intent(context, MessageNotifyActivity.class);
		intent.putExtra(INTENT_MID, mid);
		return intent;
	}

	@Override
	protected void onInitView(Bundle savedInstanceState)
	{
		// initData and initLoadingHelper must run before loadData: onPreExecute calls
		// loadingHelper.showLoadingView, and the first-page handler reads mID.
		initData();
		initTopBar();
		initLoadingHelper();
		setViewActions();

		loadData(LoadType.TYPE_FIRST_PAGE);

		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A failure while unregistering is printed and ignored, so onDestroy always completes.
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLoadingHelper() {
		// Tapping the retry view reloads the first page. The cursor is still the last held item's
		// id, or "0" if nothing has loaded.
		loadingHelper = new LoadingHelper(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadData(LoadType.TYPE_FIRST_PAGE);
			}
		});
		loadingHelper.onCreateView(getLayoutInflater(), myPostsListView);
	}

	private void initData()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			// operationUserId is read only when the intent does not mark the posts as the user's
			// own.
			isMinePosts = intent.getBooleanExtra(KEY_IS_MINE, false);

			if (!isMinePosts)
			{
				operationUserId = intent.getStringExtra(KEY_OPERATION_USER_ID);
			}
			mID = intent.getStringExtra(INTENT_MID);
		}
	}

	private void initTopBar()
	{
		titleTextView.setText(R.string.msg_notify);
		backTextView.setVisibility(View.VISIBLE);
		backTextView.setOnClickListener(this);
	}

	private void setViewActions()
	{
		myPostsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean comes from the tapped row's tag, not from mResult by position. Marking
				// it read changes only the local item before the adapter is refreshed.
				MessageNotifiyBean bean = (MessageNotifiyBean) view.getTag();
				if (!bean.isReaded()) {
					bean.setIsReaded(true);
					mAdapter.notifyDataSetChanged();
				}
				showMessageDialog(bean);

			}
		});
		myPostsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More is requested only when scrolling stops at the bottom, more pages exist and
				// no request is running.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (mIsScrollFoot) {
						if (canLoadMore && !mIsLoadingFootData) {
							{
								loadData(LoadType.TYPE_GET_MORE);
								// The flag is set right after the task is started so that another
								// idle event at the bottom is ignored until the result arrives.
								mIsLoadingFootData = true;
								if (mFooterView != null) {
									mFooterView.setText(R.string.obtaining);
								}
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first visible 10 plus 5 visible equals a total of 15, so the bottom is
				// reached. The footer row counts in the total.
				mIsScrollFoot = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
	}

	private void loadData(LoadType type)
	{
		AsyncTaskUtils.executeTask(new GetMyNotifyTask(
				mApp, type));
	}

	private class GetMyNotifyTask extends
			PriorityAsyncTask<Void, Void, Result<List<MessageNotifiyBean>>>
	{

		/**
		 * Application context passed in by loadData, used for the downloader off the main thread.
		 */
		private Context mContext;

		private LoadType loadType;

		private String currentID;

		public GetMyNotifyTask(Context context, LoadType loadType)
		{
			this.mContext = context;
			this.loadType = loadType;
			// The paging cursor is read here, on the main thread that also changes the list: the id
			// of the last loaded item, or "0" while the list is empty. Callers wanting a true first
			// page must empty mResult first, as onEventMainThread does.
			this.currentID = (mResult.getResult().size() == 0) ? "0"
					: mResult.getResult().get(
							(mResult.getResult().size() - 1)).getId();
		}

		@Override
		protected void onPreExecute(Void... params)
		{
			super.onPreExecute(params);
			if (loadType == LoadType.TYPE_FIRST_PAGE) {
				// Only a first-page load swaps in the loading view. A get-more load shows progress
				// through the footer text instead.
				loadingHelper.showLoadingView(false);
			}
		}

		@Override
		protected Result<List<MessageNotifiyBean>> doInBackground(Void... params)
		{
			// The second query value is always "0"; only the cursor changes between pages.
			String maxUid = "0";

			return new MyNotificationDownloader(mContext).getMyNotification(
					currentID, maxUid);
		}

		@Override
		protected void onPostExecute(Result<List<MessageNotifiyBean>> myPostListResult)
		{
			super.onPostExecute(myPostListResult);

			if (loadType == LoadType.TYPE_FIRST_PAGE) {
				onFirstPagePostExecute(myPostListResult);
			} else {
				onGetMorePostExecute(myPostListResult);
			}
		}

		private void onFirstPagePostExecute(Result<List<MessageNotifiyBean>> myPostListResult)
		{
			// On a valid response the held list is replaced wholesale, so a reload never
			// duplicates items.
			if (myPostListResult != null && myPostListResult.isHasReturnValidCode())
			{
				if (myPostListResult.getResult() != null && myPostListResult.getResult().size() > 0) {
					loadingHelper.showContentView();
					mResult.setDownOffset(myPostListResult.getDownOffset());

					mResult.getResult().clear();
					mResult.getResult().addAll(myPostListResult.getResult());

					// Example: 20 items held and a page number of 45 gives 20 < 45, so the footer
					// is shown and scrolling may load more. With 45 or more held, the footer is
					// removed.
					if (mResult.getResult().size() < myPostListResult.getPageNumber()) {
						addListFooterView();
						canLoadMore = true;
					} else {
						canLoadMore = false;
						removeListFooterView();
					}

					setAdapter();
					MessageNotifiyBean bean = null;
					// Only the page just loaded is searched. If the id is not in it, the message
					// is fetched by itself.
					if (!TextUtils.isEmpty(mID)) {
						for (MessageNotifiyBean messageNotifiyBean : myPostListResult.getResult()) {
							if (mID.equals(messageNotifiyBean.getId())) {
								bean = messageNotifiyBean;
								break;
							}
						}
						if (null != bean) {
							showMessageDialog(bean);
						} else {
							AsyncTaskUtils.executeTask(new GetNotificationDetail());
						}
					}
				} else {
					// No messages arrived: the retry view shows the empty tip, and the detail task
					// still runs, returning null when mID is empty.
					loadingHelper.showRetryView(getString(R.string.no_msg_tips));
                    AsyncTaskUtils.executeTask(new GetNotificationDetail());
				}

				// Any valid first-page response, empty or not, clears the global new-message flag
				// and asks listeners to update the red dot.
				if (MyApplication.mGlobalUserPostFriends != null) {
					MyApplication.mGlobalUserPostFriends.myNewMessage = false;
				}

				EventBus.getDefault().post(new ActionEvent(ActionType.UPDATE_MSG_NOTIFYCATION_RED_DOT));
			} else {
				// The failure text depends on the network check: a fixed network tip when offline,
				// otherwise the message carried in the result.
				if (!NetworkUtils.getInstance(MessageNotifyActivity.this).isNetworkOK()) {
					loadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
				} else {
					loadingHelper.showRetryView(myPostListResult.getMsg());
				}
                AsyncTaskUtils.executeTask(new GetNotificationDetail());
			}

			if (mIsLoadingFootData)
			{
				mIsLoadingFootData = false;
			}
		}

		private void onGetMorePostExecute(Result<List<MessageNotifiyBean>> myPostListResult)
		{
			if (myPostListResult != null && myPostListResult.isHasReturnValidCode())
			{
				// Only a non-empty page is appended and moves the offset; an empty page leaves the
				// held list as it was.
				if (myPostListResult.getResult() != null && myPostListResult.getResult().size() > 0) {
					mResult.setDownOffset(myPostListResult.getDownOffset());
					mResult.getResult().addAll(myPostListResult.getResult());
				}

				// Same footer rule as the first page, applied to the total held count. Example: 40
				// held against 45 keeps loading enabled; 45 held disables it.
				if (myPostListResult.getResult() != null
						&& mResult.getResult().size() < myPostListResult.getPageNumber()) {
					canLoadMore = true;
					addListFooterView();
				} else {
					canLoadMore = false;
					removeListFooterView();
				}

				setAdapter();
			} else if (myPostListResult != null && myPostListResult.getErrorCode() == Result.ERROR_NEED_LOGIN)
			{
				// A need-login error logs the account out and asks for a re-login. canLoadMore is
				// left unchanged, so a later idle scroll at the bottom tries again.
				AccountManager.getInstance().logout(mContext);
				if (mFooterView != null) {
					mFooterView.setText(R.string.reLogin_retry_tips);
				}
			} else {
				if (mFooterView != null) {
					// Other failures leave canLoadMore as it was, so the footer invites another
					// try by scrolling.
					mFooterView.setText(R.string.obtain_fail_tryagain);
				}
			}

			if (mIsLoadingFootData)
			{
				mIsLoadingFootData = false;
			}
		}

	}

	private class GetNotificationDetail extends PriorityAsyncTask<Void, Void, Result<MessageNotifiyBean>> {

		@Override
		protected Result<MessageNotifiyBean> doInBackground(Void... params) {
			// With no id to look up, null is returned and onPostExecute shows nothing.
			if (TextUtils.isEmpty(mID)) {
				return null;
			}
			return new MyNotificationDownloader(getApplicationContext()).getNotificationDetail(mID);
		}

		@Override
		protected void onPostExecute(Result<MessageNotifiyBean> messageNotifiyBeanResult) {
			if (null != messageNotifiyBeanResult) {
				if (null != messageNotifiyBeanResult.getResult()) {
					showMessageDialog(messageNotifiyBeanResult.getResult());
				}
			}
		}
	}

	private void setAdapter()
	{
		// The adapter is created once on the first result; later results only notify it, since the
		// held list itself is changed in place.
		if (mAdapter == null)
		{
			mAdapter = new MessageNotifyAdapter(mApp, getLayoutInflater(),
					mResult.getResult());
			myPostsListView.setAdapter(mAdapter);
		} else
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	public static Intent getStartOthersPostsIntent(Context context,
			String operationUserId)
	{
		// A null context, or a null or empty user id, is rejected with IllegalArgumentException
		// before any intent is built.
		if (context == null || operationUserId == null
				|| "".equals(operationUserId))
		{
			throw new IllegalArgumentException(
					"context or operationUserId can't be null  ! ");
		}
		Intent intent = getStartIntent(context);
		intent.putExtra(KEY_IS_MINE, false);
		intent.putExtra(KEY_OPERATION_USER_ID, operationUserId);
		return intent;
	}

	private static Intent getStartIntent(Context context)
	{
		return new Intent(context, MessageNotifyActivity.class);
	}

	private void addListFooterView()
	{
		if (mFooterView == null)
		{
			// The footer is built once and added as a non-selectable row, with 10dp padding above
			// and 20dp below. Later calls only reset its text.
			mFooterView = new TextView(this);
			mFooterView.setText(R.string.obtain_more);
			mFooterView.setGravity(android.view.Gravity.CENTER);
			mFooterView.setPadding(0,
					LayoutUtils.GetPixelByDIP(this, 10), 0,
					LayoutUtils.GetPixelByDIP(this, 20));
			myPostsListView.addFooterView(mFooterView, null, false);
		} else {
			mFooterView.setText(R.string.obtain_more);
		}
	}

	private void removeListFooterView()
	{
		if (mFooterView != null)
		{
			myPostsListView.removeFooterView(mFooterView);
			// Clearing the field makes the next addListFooterView build and attach a new footer.
			mFooterView = null;
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_return:
			MessageNotifyActivity.this.finish();
			break;
		}
	}

	/**
	 * Runs on the main thread through the EventBus registration made in onInitView.
	 */
	public void onEventMainThread(ActionEvent event){
		switch (event.getEventType()){
			case UPDATE_MY_POST_LIST:
				if (mResult != null) {
					// The offset and list are emptied before loadData so that the new task's
					// constructor takes "0" as its cursor.
					mResult.setDownOffset(null);
				}
				if (mResult != null && mResult.getResult() != null && mResult.getResult().size() > 0) {
					mResult.getResult().clear();
				}
				if (mAdapter != null) {
					mAdapter.clear();
				}
				loadData(LoadType.TYPE_FIRST_PAGE);
				break;
		}
	}

	private void showMessageDialog(final MessageNotifiyBean bean) {

		// Three dialog kinds: "giftcode" messages copy a code, messages with a thread id other
		// than "0" link to the post, and all others only acknowledge.
		if ("giftcode".equals(bean.getType())) {
			dialog = com.tortatix.tiger.common.ui.CustomDialog.createOneButtonDialogWithExit(
					MessageNotifyActivity.this,
					"消息详情",
					bean.getNote(), "复制码", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.confirm) {
								String text = bean.getFrom_idtype();
								// The clipboard API is picked by OS version: the older text
								// clipboard before Froyo, ClipData from Honeycomb on, and setText
								// on the content clipboard in between.
								if (!OsVersionUtils.hasFroyo()) {
									android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									clip.setText(text);

								} else {
									android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									if (OsVersionUtils.hasHoneycomb()) {
										android.content.ClipData clipData = android.content.ClipData.newPlainText("code", text);
										clipboardManager.setPrimaryClip(clipData);
									} else {
										clipboardManager.setText(text);
									}
								}
							}
							// Runs for any click routed to this listener, so the dialog closes
							// whether or not the copy happened.
							dialog.dismiss();
						}
					});
		} else {
			if (!TextUtils.isEmpty(bean.getTid()) && !TextUtils.equals("0", bean.getTid())) {
				dialog = com.tortatix.tiger.common.ui.CustomDialog.createOneButtonDialogWithExit(
						MessageNotifyActivity.this, "帖子回复",
						bean.getNote(), "查看详情", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.confirm) {
									// The tid must be a decimal integer string here, because
									// Integer.valueOf throws NumberFormatException otherwise.
									Intent intent = PostDetailActivity.getLaunchIntentWithPid(
											mApp,
											Integer.valueOf(bean.getTid()),
											bean.getPid());
									startActivity(intent);
								}
								dialog.dismiss();
							}
						});
			} else {
				dialog = com.tortatix.tiger.common.ui.CustomDialog.createOneButtonDialogWithExit(
						MessageNotifyActivity.this,
						"消息详情",
						bean.getNote(), "知道了", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			}
		}
		dialog.show();
	}
}
