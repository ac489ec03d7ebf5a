/*
 * A ListView that adds a pull-down header that triggers a refresh, and a footer that starts
 * loading more items once the last row scrolls into view. It registers itself as its own scroll
 * listener and passes scroll callbacks on to a client listener. In onScroll it records which edge
 * the list sits at (state, hasState), and the touch handlers use that edge to drive the header.
 * RefreshPull and RefreshMore are abstract helpers: a subclass sets a layout id with setView
 * before being passed to setRefreshPull or setRefreshMore, and implements the visual callbacks.
 * Clients call refreshComplete or refreshFail when loading ends, which clears the refreshing flag.
 */
package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvetro.util.LogUtils;
import com.tortatix.tiger.util.ViewUtils;

public class RefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	private String TAG = "RefreshListView";

	/**
	 * Edge codes for state: top, fully visible bottom when no footer is set, and bottom with a
	 * footer; the touch handlers only record startY for PUSH and do nothing else with it.
	 */
	private final static int PULL = 1;
	private final static int PUSH = 2; // 上拉
	private final static int MORE = 3;

	/**
	 * Set by moreRefresh and by the header's onPullRefresh; while true, onTouchEvent skips header
	 * handling and onScroll starts no more-load, until refreshComplete or refreshFail clears it.
	 */
	private boolean refreshing = false;
	private OnScrollListener mOnScrollListener;

	private float lastX;
	private float lastY;
	private float distanceX;
	private float distanceY;
	private int startY;
	private int startX;
	private int state = 0; // 用来表示滑动到顶部或底部
	private boolean pullInit = false;
	private boolean moreInit = false;
	private RefreshPull refreshPull;
	private RefreshMore refreshMore;

	/**
	 * Package-private; set by setNoMore or by onScroll when every item fits on screen, and blocks
	 * footer loading.
	 */
	boolean noMore = false;
	/**
	 * Recomputed on every onScroll; false means the list is mid-content, so touch events go
	 * straight to ListView.
	 */
	private boolean hasState;

	public RefreshListView(Context context) {
		super(context);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	private void init() {
		// Calls the superclass because the overridden setOnScrollListener only stores the client
		// listener; the list must remain its own listener.
		super.setOnScrollListener(this);
	}

	/**
	 * Only the first call takes effect, and pull must already have a layout id, or its init throws
	 * IllegalArgumentException.
	 */
	public void setRefreshPull(RefreshPull pull,
			OnPullRefreshListener listener) {
		if (pullInit)
			return;
		pullInit = true;
		this.refreshPull = pull;
		this.refreshPull.init(this, listener, getContext());

	}

	public void setRefreshMore(RefreshMore more, OnMoreListener listener) {
		if (moreInit)
			return;
		moreInit = true;
		this.refreshMore = more;
		this.refreshMore.init(this, listener, getContext());
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (null != mOnScrollListener) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// When the counts passed here show all items fitting in the visible rows (e.g. total 5,
		// visible 5), noMore becomes true, so the footer never auto-loads for a short list.
		if (moreInit && !noMore) {
			if (firstVisibleItem == getFirstVisiblePosition()) {

				if (totalItemCount != 0 && totalItemCount <= visibleItemCount) {
					noMore = true;
				}
			}
		}

		// Top takes priority over bottom; a more-load starts straight from scrolling, without any
		// touch, once the last position is visible and no load or retry is pending.
		hasState = false;
		if (pullInit && firstVisibleItem == 0) {
			hasState = true;
			state = PULL;
		} else if (moreInit && !noMore && !refreshing
				&& refreshMore.state != RefreshMore.STATE_RETRY
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			hasState = true;
			state = MORE;
			moreRefresh();

		} else if (!moreInit) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				View lastView = view.getChildAt(visibleItemCount - 1);
				if (lastView != null) {
					Rect bounds = new Rect();
					lastView.getLocalVisibleRect(bounds);
					// The local visible rect's bottom equals the child's height only when the last
					// row's bottom edge is not clipped.
					if (lastView.getHeight() == bounds.bottom) {
						hasState = true;
						state = PUSH;
					}
				}

			}
		}

		if (null != mOnScrollListener) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Absolute x and y travel accumulate from ACTION_DOWN; once horizontal travel exceeds
		// vertical, returning false stops the list from intercepting, so horizontal swipes reach
		// its children.
		if (hasState) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				distanceY = 0;
				distanceX = 0;
				if (state == PULL || state == PUSH) {
					startY = (int) lastY;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				float x = ev.getX();
				distanceX += Math.abs(x - lastX);
				distanceY += Math.abs(y - lastY);
				lastX = x;
				lastY = y;
				if (distanceY < distanceX) {
					// 过滤横向滑动
					return false;
				}
				break;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On MOVE the header follows the finger's distance from startY; on UP, release decides
		// whether to refresh or collapse.
		if (hasState && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				if (state == PULL) {
					refreshPull.release();
				} else if (state == PUSH) {

				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (state == PULL) {
					refreshPull.pullRefresh(startY, ev);
				} else if (state == PUSH) {
				}

				break;
			case MotionEvent.ACTION_DOWN:
				if (state == PULL || state == PUSH) {

					startY = (int) ev.getY();
				}
				break;
			}
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * 表示refresh可以结束了
	 */
	public void refreshComplete() {

		// A running more-load is ended first; otherwise this dispatches by the last edge detected
		// in onScroll, and a pull header still refreshing is closed whatever that edge is.
		if (moreInit && refreshMore.state == RefreshMore.STATE_LOADING) {
			refreshMore.done();
		} else if (state == PULL || (pullInit && refreshPull.state == RefreshPull.PULL_REFRESHING)) {
			refreshPull.done();
		} else if (state == MORE) {
			refreshMore.done();
		}
		// Cleared on every path, even when no branch matched, so later loads are not blocked.
		refreshing = false;
	}

	/**
	 * Mirrors refreshComplete, except a footer goes to the retry state: it stays visible, and
	 * onScroll will not load again until retry() runs, whereas the header simply closes as on
	 * success.
	 */
	public void refreshFail() {
		if (moreInit && refreshMore.state == RefreshMore.STATE_LOADING) {
			refreshMore.fail();
		} else if (state == PULL || (pullInit && refreshPull.state == RefreshPull.PULL_REFRESHING)) {
			refreshPull.done();
		} else if (state == MORE) {
			refreshMore.fail();
		}
		refreshing = false;
	}

	/**
	 *            设置是否NoMore 状态
	 */
	public void setNoMore(boolean noMore) {
		this.noMore = noMore;
	}

	private void moreRefresh() {
		refreshing = true;
		refreshMore.loadMore(noMore);
	}

	/**
	 * 这是一个抽象类,用以实现上拉加载
	 */
	public static abstract class RefreshMore {

		private static final String TAG = "RefreshPull";
		private RefreshListView refreshListView;
		private OnMoreListener moreListener;
		/**
		 * STATE_DONE means idle with the footer hidden; STATE_LOADING means the footer is shown
		 * while onMore is pending; STATE_RETRY follows a failure and keeps the footer shown.
		 */
		private int state = STATE_DONE;
		private View view;
		private int resid = -1;

		private static final int STATE_DONE = 3;
		private static final int STATE_LOADING = 1;
		private static final int STATE_RETRY = 2;

		public final void setView(int resId) {
			resid = resId;
		}

		public final View getView() {
			return view;
		}

		public void onInit(View view) {
		}

		public void retry() {
			loadMore(false);
		}

		/**
		 * Inflates the layout with no parent, hides it, adds it as a non-selectable footer, then
		 * hands it to the onInit hook.
		 */
		private void init(RefreshListView listview, OnMoreListener more,
				Context context) {

			this.refreshListView = listview;
			this.moreListener = more;
			if (resid != -1) {
				view = LayoutInflater.from(context).inflate(resid, null);
			}
			if (view == null) {
				throw new IllegalArgumentException("please setView!");
			}
			view.setVisibility(View.GONE);
			refreshListView.addFooterView(view, null, false);

			onInit(view);
		}

		/**
		 * Ignoring calls while already loading stops repeated onScroll callbacks at the bottom
		 * from firing onMore more than once; onLoading runs before the footer becomes visible.
		 */
		private void loadMore(boolean noMore) {
			if (noMore || state == STATE_LOADING) {
				return;
			}
			state = STATE_LOADING;
			onLoading(view);
			view.setVisibility(View.VISIBLE);
			moreListener.onMore();
		}

		private void fail() {
			state = STATE_RETRY;
			onFail(view);
		}

		public abstract void onLoading(View view);

		private void done() {
			state = STATE_DONE;
			view.setVisibility(View.GONE);
			onDone(view);
		}

		public abstract void onDone(View view);

		public abstract void onFail(View view);
	}

	public static abstract class RefreshPull {
		private static final String TAG = "RefreshPull";
		private View view;
		private static final int PULL_RELEASE_To_REFRESH = 0;

		private static final int PULL_To_REFRESH = 1;
		private static final int PULL_REFRESHING = 2;
		private static final int DONE = 3;

		/**
		 * Header padding moves one pixel for every RATIO pixels of finger travel; integer division
		 * floors it.
		 */
		private static final int RATIO = 2; // 实际的padding的距离与界面上偏移距离的比例

		private int state = DONE;
		private LinearLayout header;
		private int lastMoveY;

		/**
		 * 缓冲区高度
		 */
		private int checkHeight;

		private int headContentHeight;
		private int headContentWidth;
		private OnPullRefreshListener pullRefreshListener;
		private RefreshListView refreshListView;
		private int resid = -1;
		private int bgResid = -1;
		{
			// init adds the header height to this, so the threshold is measured in padding pixels:
			// a 100 px header gives 110, so tmpY/2 must reach 110, a drag of 220 px, to arm
			// refresh.
			checkHeight = 10;
		}

		private void init(RefreshListView listview, OnPullRefreshListener pull,
				Context context) {

			this.refreshListView = listview;
			this.pullRefreshListener = pull;

			LayoutInflater inflater = LayoutInflater.from(context);
			header = new LinearLayout(context);
			header.setLayoutParams(new AbsListView.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			header.setOrientation(LinearLayout.VERTICAL);

			if (resid != -1) {
				view = inflater.inflate(resid, header, false);
			}

			if (view == null) {
				throw new IllegalArgumentException("please setView!");
			}
			ViewUtils.measureView(view);

			headContentWidth = view.getMeasuredWidth();

			headContentHeight = view.getMeasuredHeight();
			checkHeight += headContentHeight;
			// A negative top padding equal to the content height hides the header above the first
			// row.
			header.setPadding(0, -1 * headContentHeight, 0, 0);
			header.addView(view, view.getLayoutParams());
			if (bgResid != -1)
				header.setBackgroundResource(bgResid);

			refreshListView.addHeaderView(header, null, false);

			onInit(view);

		}

		public final void setBackgroundResource(int resBg) {
			this.bgResid = resBg;
		}

		public final void setView(int resId) {
			resid = resId;
		}

		public void onInit(View view) {

		}

		public final View getView() {
			return view;
		}

		/**
		 * Setting the list's refreshing flag makes onTouchEvent ignore drags until the client
		 * reports completion.
		 */
		private void onPullRefresh() {
			refreshListView.refreshing = true;
			if (null != pullRefreshListener) {
				pullRefreshListener.onPullRefresh();
			}
		}

		/**
		 * A drag released short of the threshold collapses the header; one released past it pins
		 * the header open and notifies the listener. lastMoveY is reset so the next drag grows
		 * from zero.
		 */
		private void release() {
			lastMoveY = 0;
			if (state == PULL_To_REFRESH) {
				changeHeaderViewByState(DONE);
			}

			if (state == PULL_RELEASE_To_REFRESH) {
				changeHeaderViewByState(PULL_REFRESHING);
				onPullRefresh();
			}
		}

		private void done() {

			changeHeaderViewByState(DONE);
		}

		private void pullRefresh(int startY, MotionEvent ev) {
			// 这里是对移动画面位置的判定
			int y = (int) ev.getY();
			int tmpY = y - startY;
			if (state == PULL_RELEASE_To_REFRESH) {
				// Keeps the list pinned to its top row while the header grows.
				refreshListView.setSelection(0);

				if (((tmpY / RATIO) < checkHeight) && tmpY > 0) {
					changeHeaderViewByState(PULL_To_REFRESH);
				} else if (tmpY <= 0) {
					changeHeaderViewByState(DONE);
				}
			}
			if (state == PULL_To_REFRESH) {
				refreshListView.setSelection(0);

				// 下拉到超过checkHeight高度后
				if ((tmpY / RATIO) >= checkHeight) {
					changeHeaderViewByState(PULL_RELEASE_To_REFRESH);
				} else if (tmpY <= 0) {
					changeHeaderViewByState(DONE);
				}
			}
			// 如果返回或者往里面拉了
			if (state == DONE) {
				if (tmpY > 0) {
					changeHeaderViewByState(PULL_To_REFRESH);
				}
			}
			// 更新headView的size
			if (state == PULL_To_REFRESH || state == PULL_RELEASE_To_REFRESH) {
				// Steps lastMoveY one pixel at a time toward tmpY, setting padding at each step;
				// the end padding is tmpY/RATIO minus the header height, e.g. tmpY 60 with a 100
				// px header gives -70.
				while (lastMoveY > tmpY) {
					lastMoveY--;
					header.setPadding(0, lastMoveY / RATIO - headContentHeight,
							0, 0);
				}
				while (lastMoveY < tmpY) {
					lastMoveY++;
					header.setPadding(0, lastMoveY / RATIO - headContentHeight,
							0, 0);
				}
			}
		}

		/**
		 * Stores the new state, then runs the matching subclass callback. Only DONE and
		 * PULL_REFRESHING set padding; in the two pulling states pullRefresh sets it.
		 */
		private void changeHeaderViewByState(int state) {
			this.state = state;
			switch (this.state) {
			case PULL_RELEASE_To_REFRESH:
				// 拉到超过checkHeight
				onRefresh(view);
				break;
			case DONE:
				LogUtils.i(TAG, "headHeight:" + headContentHeight);
				header.setPadding(0, -1 * headContentHeight, 0, 0);
				onDone(view);
				break;

			case PULL_To_REFRESH:
				// 往回拉
				onPull(view);
				break;
			case PULL_REFRESHING:
				// 正在刷新
				header.setPadding(0, 0, 0, 0);
				onRefreshing(view);
				break;

			}
		}

		public abstract void onPull(View view);

		public abstract void onRefresh(View view);

		public abstract void onRefreshing(View view);

		public abstract void onDone(View view);

	}

	/**
	 * 定义刷新界面的监听器
	 */

	public interface OnPullRefreshListener {
		/**
		 * Called when the header is released past its threshold; the listener should later call
		 * refreshComplete or refreshFail.
		 */
		public void onPullRefresh();
	}

	public interface OnMoreListener {
		/**
		 * Called from loadMore once the footer is shown; the listener should finish with
		 * refreshComplete or refreshFail.
		 */
		public void onMore();
	}
}
