/*
 * A ListView that adds an optional pull-down header and an optional auto-loading footer, both
 * driven by callbacks from abstract helper classes. The view registers itself as its own scroll
 * listener, and onScroll decides from the visible range whether a gesture may start a refresh,
 * recording that in hasState and state. The touch handlers then feed vertical drags to
 * RefreshPull, which moves through its header states and changes the header padding. Reaching the
 * last row makes RefreshMore start a load at once. The caller ends either kind of refresh with
 * refreshComplete or refreshFail, which clear the shared refreshing flag.
 */
package com.tortatix.tiger.module.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;

public class GameRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Values for state: onScroll picks one, and the touch handlers, refreshComplete and
     * refreshFail use it to decide whether the header or the footer should react.
     */
    private final static int PULL = 1;
    private final static int PUSH = 2;
    private final static int MORE = 3;
    private RefreshPull refreshPull;
    private RefreshMore refreshMore;
    private OnScrollListener mOnScrollListener;
    private int startX;
    /**
     * Finger y used as the origin of the drag distance passed to pullRefresh; it is set on
     * ACTION_DOWN and, while no refresh is possible, on every move as well.
     */
    private int startY;
    private float lastX;
    private float lastY;


    private float distanceX;//手指x方向上位移的总的偏移量
    private float distanceY;//手指y方向上位移的总的偏移量
    private boolean hasState;//是否处于可刷新的状态

    /**
     * True from the moment a footer load or a pull refresh starts until refreshComplete or
     * refreshFail; while set, touches do not drive the header and onScroll starts no footer load.
     */
    private boolean refreshing = false;
    private int state = 0;//此变量用于记录该进行什么刷新

    private boolean pullInit = false;
    private boolean moreInit = false;

    public GameRefreshListView(Context context) {
        super(context);
        init();
    }

    public GameRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Installing this view as the superclass's scroll listener is why setOnScrollListener is
     * overridden: the caller's listener is stored separately and gets every callback forwarded
     * from here.
     */
    private void init() {
        super.setOnScrollListener(this);
    }

    /**
     * Only the first call has any effect. The header's root and image layout ids must already be
     * set, because RefreshPull.init inflates them.
     */
    public void setRefreshPull(RefreshPull refreshPull, OnPullRefreshListener pullRefreshListener) {
        if (pullInit) {
            return;
        }
        pullInit = true;
        this.refreshPull = refreshPull;
        refreshPull.init(this, pullRefreshListener, getContext());
    }

    /**
     * Only the first call has any effect; RefreshMore.setView must have been called first, or init
     * throws IllegalArgumentException.
     */
    public void setRefreshMore(RefreshMore refreshMore, OnMoreListener moreListener) {
        if (moreInit) {
            return;
        }
        moreInit = true;
        this.refreshMore = refreshMore;
        refreshMore.init(this, moreListener, getContext());
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // If every item fits on screen (rows besides header and footer views, total no more than
        // visible), footer loading is switched off for good. Only setNoMore(false) turns it back on.
        if (moreInit && !noMore && firstVisibleItem == this.getFirstVisiblePosition()) {
            if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount() && totalItemCount <= visibleItemCount) {
                noMore = true;
            }
        }

        // Recomputed on every scroll callback. When the first row is visible, PULL wins even if
        // the end of the list is also on screen, so a short list never loads from its footer here.
        hasState = false;
        if (pullInit && firstVisibleItem == 0) {
            hasState = true;
            state = PULL;
        } else if (this.moreInit && !noMore && !refreshing) {
            // The load starts from the scroll itself, not from a touch. The last adapter position
            // is the footer row, so the load starts as soon as that row comes into view. After a
            // failure the footer is in STATE_RETRY, which blocks new loads until retry() is
            // called.
            if (refreshMore.state != RefreshMore.STATE_RETRY && view.getLastVisiblePosition() == view.getCount() - 1) {
                hasState = true;
                state = MORE;
                moreRefresh();
            }
        } else if (!this.moreInit) {
            // Applies only when no footer is configured: the list sits at its end, and the last
            // child's local visible rect reaches its full height, meaning its bottom edge is on
            // screen.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                View lastView = view.getChildAt(visibleItemCount - 1);
                if (lastView != null) {
                    Rect rect = new Rect();
                    lastView.getLocalVisibleRect(rect);
                    if (lastView.getHeight() == rect.bottom) {
                        hasState = true;
                        state = PUSH;
                    }
                }
            }
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Travel is added up from ACTION_DOWN. If the horizontal total is larger, for example 10
        // px across against 4 px down, this returns false so children keep the gesture; otherwise
        // the ListView decides as usual.
        if (hasState) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();

                    distanceY = 0;
                    distanceX = 0;
                    if (state == PULL || state == PUSH) {
                        startY = (int) lastY;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();
                    float x = event.getX();

                    //计算横向和纵向的位移偏移
                    distanceX += Math.abs(x - lastX);
                    distanceY += Math.abs(y - lastY);
                    lastX = x;
                    lastY = y;

                    //如果纵向是偏移大于横向偏移，那么我们认为是纵向的滑动，如果说不是
                    //那么我们就认为是横向的滑动，不拦截
                    if (distanceY < distanceX) {
                        return false;
                    }
                    break;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The header follows the finger only when a refresh is possible and none is running; super
        // is still called in every case, so the list keeps scrolling normally.
        if (hasState && !refreshing) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (state == PULL || state == PUSH) {
                        startY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (state == PULL) {
                        this.refreshPull.release();
                    } else if (state == PUSH) {

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (state == PULL) {
                        this.refreshPull.pullRefresh(startY, event);
                    } else if (state == PUSH) {

                    }
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // While no refresh is possible, startY follows the finger. If the list reaches
                    // its top in the middle of a gesture, the pull distance then counts from that
                    // point, not from the original touch.
                    startY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Release also runs here, even during a refresh; RefreshPull.release does
                    // nothing unless the header is being dragged.
                    if (state == PULL) {
                        this.refreshPull.release();
                    } else if (state == PUSH) {

                    }
                    break;
            }
        }


        return super.onTouchEvent(event);
    }

    /**
     * Both the state field and the helper's own state are checked, because scrolling may have
     * changed state after the refresh began. For example, a pull refresh started and the list was
     * then scrolled to its end: the header is still PULL_REFRESHING, so it is closed anyway.
     */
    public void refreshComplete() {
        if (state == PULL || (pullInit && refreshPull.state == RefreshPull.PULL_REFRESHING)) {
            refreshPull.done();
        }
        if (state == MORE || (moreInit && refreshMore.state == RefreshMore.STATE_LOADING)) {
            refreshMore.done();
        }

        refreshing = false;
    }

    /**
     * The header closes just as it does on success, but the footer switches to STATE_RETRY and
     * stays visible, so onScroll won't reload until retry() is called.
     */
    public void refreshFail() {
        if (state == PULL || (pullInit && refreshPull.state == RefreshPull.PULL_REFRESHING)) {
            refreshPull.done();
        }
        if (state == MORE || (moreInit && refreshMore.state == RefreshMore.STATE_LOADING)) {
            refreshMore.fail();
        }

        refreshing = false;
    }

    /**
     * When true, no footer load starts. onScroll also sets it by itself when all rows fit on
     * screen.
     */
    boolean noMore = false;

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /**
     * The list is marked busy before the footer is asked to load; loadMore does nothing if noMore
     * is set or a load is already running.
     */
    private void moreRefresh() {
        refreshing = true;
        refreshMore.loadMore(noMore);
    }

    public interface OnPullRefreshListener {
        public void onPullRefresh();
    }

    public interface OnMoreListener {
        public void onMore();
    }

    /**
     * Subclasses supply a root layout (which must inflate to a LinearLayout) and an image layout,
     * plus four callbacks that changeHeaderViewByState calls as the header moves between DONE,
     * PULL_To_REFRESH, PULL_RELEASE_To_REFRESH and PULL_REFRESHING.
     */
    public static abstract class RefreshPull {
        private final static String TAG = "RefreshPull";
        private final static int PULL_RELEASE_To_REFRESH = 0;
        private final static int PULL_To_REFRESH = 1;
        private final static int PULL_REFRESHING = 2;
        private final static int DONE = 3;
        private final static int RATIO = 2;
        private int state = DONE;

        private int hideHeadContentHeight;
        private int lastMoveY;

        private LinearLayout rootView;
        private View imageView;
        private LinearLayout header;
        private GameRefreshListView refreshListView;
        private OnPullRefreshListener pullRefreshListener;

        private int checkHeight;

        private int imageresid = -1;
        private int rootresid = -1;

        private void init(GameRefreshListView refreshListView, OnPullRefreshListener pullRefreshListener, Context context) {
            this.refreshListView = refreshListView;
            this.pullRefreshListener = pullRefreshListener;


            header = new LinearLayout(context);
            header.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            header.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            rootView = (LinearLayout) inflater.inflate(rootresid, null, false);
            // The image is sized as a square as wide as the screen, and it sits inside header,
            // which is inserted as the first child of rootView.
            imageView = inflater.inflate(imageresid, header, false);

            if (rootView == null || imageView == null) {
                throw new IllegalArgumentException("please setView!");
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels);
            imageView.setLayoutParams(lp);

            // Worked numbers: a 1080 px wide screen gives 162 px. At density 3, 5 dp is 15 px, so
            // checkHeight is 147 px, which is the half-drag needed before release starts a
            // refresh.
            hideHeadContentHeight = (int) (dm.widthPixels * 0.15);

            checkHeight = hideHeadContentHeight - LayoutUtils.GetPixelByDIP(context, 5.0F);

            // The negative top and bottom padding pulls the image in by hideHeadContentHeight at
            // each edge while the header is at rest; DONE restores exactly this padding.
            header.setPadding(0, -hideHeadContentHeight, 0, -hideHeadContentHeight);

            header.addView(imageView, imageView.getLayoutParams());
            rootView.addView(header, 0);
            TextView tv = new TextView(context);
            tv.setHeight(0);
            // rootView becomes the second list header, after a TextView of zero height; neither
            // header row can be selected.
            refreshListView.addHeaderView(tv, null, false);
            refreshListView.addHeaderView(rootView, null, false);

            onInit(rootView);
        }


        /**
         * Both layout ids must be set before GameRefreshListView.setRefreshPull, because init
         * inflates them right away.
         */
        public final void setRefreshRootView(int resid) {
            rootresid = resid;
        }

        public final void setRefreshImageView(int resid) {
            imageresid = resid;
        }

        public final View getView() {
            return imageView;
        }

        /**
         * Hook called once at the end of init with the inflated root, after the image header is
         * already in place.
         */
        public void onInit(View rootView) {

        }


        /**
         * Marks the owning list busy so touches stop moving the header; the list's refreshComplete
         * or refreshFail clears the flag.
         */
        private void onPullRefresh() {
            refreshListView.refreshing = true;
            if (pullRefreshListener != null) {
                pullRefreshListener.onPullRefresh();
            }
        }

        /**
         * Letting go past the threshold starts a refresh; letting go before it snaps the header
         * back. lastMoveY is reset so the next drag builds its padding from zero again.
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

        /**
         * The drag distance is halved by RATIO before it is compared with checkHeight. Example
         * with checkHeight 147: a 200 px drag gives 100, so the state is PULL_To_REFRESH; a 300 px
         * drag gives 150, so it is PULL_RELEASE_To_REFRESH. Dragging back to zero or above the
         * start returns the header to DONE.
         */
        private void pullRefresh(int startY, MotionEvent event) {
            int moveY = (int) event.getY();
            int spaceRecordY = moveY - startY;

            if (state == PULL_RELEASE_To_REFRESH) {
                // Keeps the list pinned to its first row while the header is being dragged.
                refreshListView.setSelection(0);
                if (spaceRecordY > 0 && spaceRecordY / RATIO < checkHeight) {
                    changeHeaderViewByState(PULL_To_REFRESH);
                } else if (spaceRecordY <= 0) {
                    changeHeaderViewByState(DONE);
                }
            }

            if (state == PULL_To_REFRESH) {
                refreshListView.setSelection(0);
                if (spaceRecordY / RATIO >= checkHeight) {
                    changeHeaderViewByState(PULL_RELEASE_To_REFRESH);
                } else if (spaceRecordY <= 0) {
                    changeHeaderViewByState(DONE);
                }
            }

            if (state == DONE && spaceRecordY > 0) {
                changeHeaderViewByState(PULL_To_REFRESH);
            }

            if (state == PULL_To_REFRESH || state == PULL_RELEASE_To_REFRESH) {
                // lastMoveY steps one pixel at a time toward the drag distance, and the padding
                // left in place is lastMoveY/2 - hideHeadContentHeight, capped at 0. For example,
                // with 162 px to hide, a 300 px drag leaves -12 and a 400 px drag leaves 0.
                while (lastMoveY > spaceRecordY) {
                    lastMoveY--;
                    if (lastMoveY / RATIO - hideHeadContentHeight > 0) {
                        header.setPadding(0, 0, 0, 0);
                    } else {
                        header.setPadding(0, lastMoveY / RATIO - hideHeadContentHeight, 0, lastMoveY / RATIO - hideHeadContentHeight);
                    }
                }

                while (lastMoveY < spaceRecordY) {
                    lastMoveY++;
                    if (lastMoveY / RATIO - hideHeadContentHeight > 0) {
                        header.setPadding(0, 0, 0, 0);
                    } else {
                        header.setPadding(0, lastMoveY / RATIO - hideHeadContentHeight, 0, lastMoveY / RATIO - hideHeadContentHeight);
                    }
                }
            }
        }

        /**
         * The only place that writes state. PULL_REFRESHING opens the header fully and DONE hides
         * it again; the two drag states leave the padding to pullRefresh.
         */
        private void changeHeaderViewByState(int state) {
            this.state = state;
            switch (state) {
                case PULL_RELEASE_To_REFRESH:
                    onRefresh(imageView);
                    break;
                case PULL_To_REFRESH:
                    onPull(imageView);
                    break;
                case PULL_REFRESHING:
                    header.setPadding(0, 0, 0, 0);
                    onRefreshing(imageView);
                    break;
                case DONE:
                    header.setPadding(0, -hideHeadContentHeight, 0, -hideHeadContentHeight);
                    onDone(imageView);
                    break;
            }
        }


        public abstract void onRefresh(View imageView);

        public abstract void onPull(View imageView);

        public abstract void onRefreshing(View imageView);

        public abstract void onDone(View imageView);

    }

    /**
     * Footer helper: the subclass sets a layout id and implements the loading, failure and done
     * callbacks. The state starts at STATE_DONE, and fail() moves it to STATE_RETRY, which the
     * list reads to stop loading on its own.
     */
    public static abstract class RefreshMore {
        private final static String TAG = "RefreshPull";
        private final static int STATE_LOADING = 1;
        private final static int STATE_RETRY = 2;
        private final static int STATE_DONE = 3;
        private int state = STATE_DONE;
        private View view;
        private GameRefreshListView refreshListView;
        private OnMoreListener moreListener;
        private int resid = -1;

        public final void setView(int resid) {
            this.resid = resid;
        }


        public final View getView() {
            return view;
        }

        public void onInit(View view) {

        }

        public abstract void onLoading(View view);

        public abstract void onFail(View view);

        public abstract void onDone(View view);

        /**
         * Passes false, so a retry ignores the list's noMore flag; it is still ignored while a
         * load is running.
         */
        public void retry() {
            loadMore(false);
        }

        private void init(GameRefreshListView refreshListView, OnMoreListener moreListener, Context context) {
            this.refreshListView = refreshListView;
            this.moreListener = moreListener;

            // If setView was never called, view stays null and init throws
            // IllegalArgumentException.
            if (resid != -1) {
                view = LayoutInflater.from(context).inflate(resid, null);
            }

            if (view == null) {
                throw new IllegalArgumentException("please setView!");
            }
            // The footer stays hidden until the first load shows it.
            view.setVisibility(View.GONE);
            refreshListView.addFooterView(view, null, false);
            onInit(view);

        }

        /**
         * A repeated call during a load is ignored. The footer becomes visible only after
         * onLoading has prepared it, and moreListener is then called with no null check, so it has
         * to be supplied.
         */
        private void loadMore(boolean noMore) {
            if (!noMore && state != STATE_LOADING) {
                state = STATE_LOADING;
                onLoading(view);
                view.setVisibility(View.VISIBLE);
                moreListener.onMore();
            }
        }

        /**
         * Visibility is left unchanged, so the footer stays on screen for onFail to show a retry
         * option.
         */
        private void fail() {
            state = STATE_RETRY;
            onFail(view);
        }

        /**
         * The footer is hidden before onDone runs; the next load makes it visible again.
         */
        private void done() {
            state = STATE_DONE;
            view.setVisibility(View.GONE);
            onDone(view);
        }
    }
}
