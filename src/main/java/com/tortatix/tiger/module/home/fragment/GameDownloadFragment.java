/*
 * Shows the download page for the game whose id is stored as the current selection. onCreateView
 * reads that id and runs GetGameDownInfoTask, whose result fills the name, size, logo, background,
 * description and a horizontal strip of figure images. After a successful load, a second task
 * decides whether the download button is shown. Personal-center data loaded by GetUserInfoTask
 * drives the sign-in badge, and EventBus events on the main thread update the sign state, reload
 * user info after login, or switch to another game. Most clicks go through one
 * double-click-guarded listener that branches on view id.
 */
package com.tortatix.tiger.module.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.mcxiaoke.packer.helper.PackerNg;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.fullimage.FullImageActivity;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.forum.bean.BBSCommonParam;
import com.tortatix.tiger.module.home.EntryListActivity;
import com.tortatix.tiger.module.home.GameDownloadActivity;
import com.tortatix.tiger.module.home.bean.game.ContentUpdateBean;
import com.tortatix.tiger.module.home.bean.game.FocusGame;
import com.tortatix.tiger.module.home.bean.game.GameDownloadInfo;
import com.tortatix.tiger.module.home.net.GameDownloader;
import com.tortatix.tiger.module.person.MySignInfoListActivity;
import com.tortatix.tiger.module.person.bean.PersonalCenterBean;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 游戏下载页面Fragment
 */
public class GameDownloadFragment extends BaseFragment {
    @ViewMapping(id = R.id.logo)
    private ImageView mLogo;
    @ViewMapping(id = R.id.name)
    private TextView mName;
    @ViewMapping(id = R.id.size)
    private TextView mSize;
    @ViewMapping(id = R.id.download)
    private TextView mDownload;
    @ViewMapping(id = R.id.top_bg)
    private ImageView mTopBgImageView;
    @ViewMapping(id = R.id.show_detail_button)
    private TextView mShowDetailButton;
    @ViewMapping(id = R.id.expand_layout)
    private RelativeLayout mExpandLayout;
    @ViewMapping(id = R.id.expand_collapse)
    private ImageView mExpandCollapse;
    @ViewMapping(id = R.id.expandable_text)
    private TextView mExpandableText;
    @ViewMapping(id = R.id.list)
    private TextView mGameList;
    @ViewMapping(id = R.id.image_big)
    private PhotoView mImageBig;
    @ViewMapping(id = R.id.public_figure_recyclerview)
    private RecyclerView mPublicFigureRecyclerview;
    @ViewMapping(id = R.id.goto_office)
    private TextView mGotoOffice;
    @ViewMapping(id = R.id.bottom)
    private LinearLayout mBottomLayout;
    @ViewMapping(id = R.id.content)
    private LinearLayout mContentLayout;
    @ViewMapping(id = R.id.sign_red_dot)
    private TextView mSingDot;
    @ViewMapping(id = R.id.sign_dot)
    private View mSignDotView;
    @ViewMapping(id = R.id.scrollView)
    private ScrollView mScrollView;
    private PublicFigureAdapter mAdapter;
    private GameDownloader mGameDownloader;
    /**
     * Set from the loaded info in refreshView; the download click does nothing while it is empty.
     */
    private String mDownloadUrl;
    /**
     * Current game id: empty when nothing is selected or after an off-sale result, and replaced by
     * a DOWNLOAD event that names a different game.
     */
    private String mGameId;
    private String mOfficalUrl;
    /**
     * The adapter gets the same list reference, and the whole list goes to FullImageActivity when
     * an item is clicked.
     */
    private List<String> mPublicFigureList;
    private GetGameDownInfoTask mTask;
    /**
     * Assigned only by setSignInfo when needShow is true; while it is null, the sign badge click
     * opens the login flow instead of the sign list.
     */
    private PersonalCenterBean mPersonalCenterBean;

    private final static int SHOW_CONTENT_NONE_STATE = 0;
    private final static int SHRINK_UP_STATE = 1;
    private final static int SPREAD_STATE = 2;
    private final static int VIDEO_CONTENT_DESC_MAX_LINE = 3;
    /**
     * Static, so every instance of this fragment shares it; showExpandText acts only while it
     * equals SHRINK_UP_STATE.
     */
    private static int mState = SHRINK_UP_STATE;// 默认为收缩状态
    /**
     * Request code for the sign list activity; onActivityResult reacts only to this code with
     * RESULT_OK.
     */
    private static int SIGN_CODE = 100;
    /**
     * Fallback ticket count and sign flag for the sign list when no personal-center bean is held;
     * UPDATE_SIGN_SUCCESS sets them to the new count and false.
     */
    private int ticket = 0;
    private boolean signEnable = true;

    private final int LIMIT = 3;
    /**
     * Starts at LIMIT (3). initRecyclerView applies it as the description's max lines, and
     * expand's listener flips it between LIMIT and Integer.MAX_VALUE.
     */
    private int currentLines = LIMIT;
    /**
     * -1 means not yet measured; initExpandView's layout listener fills each one once and never
     * overwrites it.
     */
    private int mFullSize = -1;
    private int mThumbNail = -1;

    /**
     * Removes the line limit and hides the expand row, so the full description stays visible;
     * nothing here shrinks it back.
     */
    public void showExpandText() {
        if (mState == SHRINK_UP_STATE) {
            mExpandableText.setMaxLines(Integer.MAX_VALUE);
            // The new max line count is only applied after a layout pass.
            mExpandableText.requestLayout();
            mExpandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the collapsed and full content heights on the first layout change of the expand
     * row.
     */
    private void initExpandView() {
        mExpandLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mThumbNail == -1) {
                    // The content height at the first layout is taken as the collapsed height,
                    // because the description is still limited to LIMIT lines then.
                    mThumbNail = mContentLayout.getHeight();
                }

                if (mFullSize == -1) {
                    // Full height is the collapsed height plus the hidden text height, e.g.
                    // content 400 px, text needs 300 px but shows 120 px, giving 400 + 300 - 120 =
                    // 580; getTextViewHeight needs the text already laid out.
                    mFullSize = mThumbNail + getTextViewHeight(mExpandableText) - mExpandableText.getHeight();
                }
            }
        });
    }

    /**
     * Animates v's layout height linearly from startHeight to targetHeight over 600 ms, and
     * switches the description's line limit at the right moment for growing or shrinking.
     */
    public void expand(final View v, float startHeight, float targetHeight) {

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear interpolation truncated to int, e.g. start 200, target 500,
                // interpolatedTime 0.5 gives 200 + 300 * 0.5 = 350.
                v.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
                // Without a new layout pass on each frame the changed height would not be drawn.
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that this animation changes the view's bounds, not
                // just how it is drawn.
                return true;
            }
        };

        anim.setDuration(600);
        anim.setFillAfter(true); // 动画完成后View保持动画后的状态

        anim.setAnimationListener(new Animation.AnimationListener() {

            // Kept per animation run, so the start and end handlers never both toggle currentLines
            // in the same run.
            private boolean maxLineDidSet = false; // 最大显示行数设置的标志位

            @Override
            public void onAnimationStart(Animation arg0) {
                // Growing case: the text gets unlimited lines before the height grows, and
                // currentLines goes back to LIMIT so the next run shrinks.
                if (currentLines == Integer.MAX_VALUE) { // 开始执行动画前，设置文字为最大行数
                    mExpandableText.setMaxLines(currentLines);
                    currentLines = LIMIT;
                    maxLineDidSet = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Shrinking case: the text is cut to LIMIT lines only after the height has
                // finished shrinking, so it is not clipped mid-animation; currentLines then
                // becomes MAX_VALUE for the next grow.
                if (!maxLineDidSet && currentLines == LIMIT) { // 收缩时，动画结束，将最大显示行数设置为可扩大
                    mExpandableText.setMaxLines(currentLines);
                    currentLines = Integer.MAX_VALUE;
                }
            }
        });
        v.startAnimation(anim);
    }

    /**
     * 计算文字的高度
     */
    private int getTextViewHeight(TextView text) {
        // getLayout returns null before the view's first layout pass, so this would throw then;
        // the top of the line after the last line plus the compound top and bottom padding gives
        // the text's pixel height.
        Layout textViewLayout = text.getLayout();
        return textViewLayout.getLineTop(text.getLineCount()) + text.getCompoundPaddingTop() + text.getCompoundPaddingBottom();
    }

    /**
     * Every clickable header view shares mNoDoubleClickListener, which branches on the clicked
     * view's id.
     */
    private void initListener() {
        mExpandLayout.setOnClickListener(mNoDoubleClickListener);
        mDownload.setOnClickListener(mNoDoubleClickListener);
        mLogo.setOnClickListener(mNoDoubleClickListener);
        mGameList.setOnClickListener(mNoDoubleClickListener);
        mGotoOffice.setOnClickListener(mNoDoubleClickListener);
        mShowDetailButton.setOnClickListener(mNoDoubleClickListener);
        mExpandCollapse.setOnClickListener(mNoDoubleClickListener);
        mImageBig.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Tapping the enlarged photo dismisses it by hiding the view.
                ViewUtils.goneView(mImageBig);
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_game_download, null, false);
        // Must come first: every later step reads a mapped view field.
        ViewMappingUtils.mapView(this, rootView);
        mGameDownloader = new GameDownloader(getActivity());
        // An empty stored id skips the fetch below, leaving the page unfilled until a DOWNLOAD
        // event or a retry.
        mGameId = SharedPreferencesManager.getSelectGameId(getActivity());
        // Must run before getData, which calls showLoadingView on the helper created here.
        initLoadingView(mScrollView);
        // Hidden until GetContentUpdateask reports a reviewing value of 0.
        mDownload.setVisibility(View.GONE);
        // Also applies the initial 3-line limit to the description.
        initRecyclerView();
        initSignView();
        if (!TextUtils.isEmpty(mGameId)) {
            getData(mGameId);
        }
        initListener();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // If the user logged out while the page was away, only the badge is hidden; the stored
        // bean stays as it was.
        if (!UserUtils.checkLogin(mActivity)) {
            setSignInfo(null, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the sign list returns OK, the badge is redrawn from the held bean, whose canSignIn
        // may already be false because of an UPDATE_SIGN_SUCCESS event.
        if (requestCode == SIGN_CODE && Activity.RESULT_OK == resultCode) {
            if (mPersonalCenterBean != null && mPersonalCenterBean.canSignIn) {
                mSingDot.setText(getString(R.string.sign_title));
                mSignDotView.setVisibility(View.VISIBLE);
            } else {
                mSingDot.setText(getString(R.string.has_sign_title));
                mSignDotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A logged-out user gets no badge; a logged-in one triggers a background load of
     * personal-center data that will set it.
     */
    private void initSignView() {
        if (!AccountManager.getInstance().isHasLogin(mContext)) {
            mSignDotView.setVisibility(View.GONE);
        } else {
            AsyncTaskUtils.executeTask(new GetUserInfoTask(mActivity));
        }
        // This click is not double-click-guarded, unlike the header views.
        mSingDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySignBtnOnClick();
            }
        });
    }

    private void mySignBtnOnClick() {
        // Login is offered both when logged out and when the personal-center data has not arrived
        // yet.
        if (!UserUtils.checkLogin(mActivity) || null == mPersonalCenterBean) {
            UserUtils.showLoginSDK(mActivity);
        } else {
            String cellphone = AccountManager.getInstance().getCurrentAccount(mActivity).getCellphone();
            // The placeholder text shown for an unbound phone counts as no phone number.
            if (TextUtils.equals(cellphone, getString(R.string.phone_unbind))) {
                cellphone = "";
            }
            // The sign list opens only when hasBindPhone reports a bound phone; otherwise
            // hasBindPhone is given the bind-phone prompt text.
            boolean isHasBind = UserUtils.hasBindPhone((BaseActivity) mActivity, cellphone, getString(R.string.bind_phone_can_get_ticket));
            if (isHasBind) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MySignInfoListActivity.class);
                if (null != mPersonalCenterBean) {
                    // Extras read by the sign list; its result comes back through onActivityResult
                    // under SIGN_CODE.
                    intent.putExtra("ticket", mPersonalCenterBean.tigerTicketCount);
                    intent.putExtra("signEnable", mPersonalCenterBean.canSignIn);
                } else {
                    intent.putExtra("ticket", ticket);
                    intent.putExtra("signEnable", signEnable);
                }
                startActivityForResult(intent, SIGN_CODE);
            }
        }
    }

    /**
     * The retry button reloads whatever game id is current at the time of the click, not the id
     * from when the helper was built.
     */
    @Override
    public void initLoadingView(View root) {
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(mGameId);
            }
        });
        mLoadingHelper.onCreateView(getActivity().getLayoutInflater(), root);
    }

    /**
     * Sets up the horizontal figure strip and applies the description line limit.
     */
    private void initRecyclerView() {
        mExpandableText.setMaxLines(currentLines);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPublicFigureRecyclerview.setLayoutManager(linearLayoutManager);
        mAdapter = new PublicFigureAdapter(getActivity());
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<String>() {
            @Override
            public void onItemClick(View v, String position) {
                // The value named position is the image URL taken from the clicked view's tag, so
                // the viewer opens at that image within the full list.
                Intent intent = FullImageActivity.newURLIntent(getActivity(), position, mPublicFigureList);
                getActivity().startActivity(intent);
            }
        });
        mPublicFigureRecyclerview.setAdapter(mAdapter);
    }

    public final int PERFORMCLICK = 1;

    /**
     * Shows the loading view and starts the fetch; GetGameDownInfoTask.onPostExecute switches back
     * to the content view whatever the outcome.
     */
    private void getData(@NonNull String gameId) {
        mLoadingHelper.showLoadingView(false);
        mTask = new GetGameDownInfoTask(gameId);
        AsyncTaskUtils.executeTask(mTask);
    }

    private void refreshView(@NonNull Result<GameDownloadInfo> result) {
        // 游戏已下架：清除选中的游戏并打开游戏列表
        if (result != null && result.getCode() == Result.GAME_OFF_SALE) {
            ToastManager.getInstance().makeToast(getString(R.string.game_off_sale), false);
            mGameId = "";
            ((MainTabActivity) mActivity).saveSelectedGameId(mGameId, "");
            Intent intent = new Intent(mActivity, EntryListActivity.class);
            intent.putExtra("PARAM_NOW_GAME_ID", mGameId);
            startActivity(intent, R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
            getActivity().finish();
            return;
        }

        // The caller has already checked that result is not null; only the payload may be null
        // here.
        GameDownloadInfo gameDownloadInfo = result.getResult();

        if (gameDownloadInfo != null) {
            // The review check runs only after valid game info has arrived.
            AsyncTaskUtils.executeTask(new GetContentUpdateask());
            String gameName = gameDownloadInfo.getGameName();
            ((MainTabActivity) mActivity).setSelectGameName(gameName);
            String size = gameDownloadInfo.getSize();
            String logoUrl = gameDownloadInfo.getLogoUrl();
            String bgUrl = gameDownloadInfo.getBgUrl();
            mDownloadUrl = gameDownloadInfo.getDownloadUrl();
            String desc = gameDownloadInfo.getDesc();
            mOfficalUrl = gameDownloadInfo.getOfficalUrl();
            mPublicFigureList = gameDownloadInfo.getPublicFigureList();
            // The adapter keeps this same list, so the strip and the full image viewer show the
            // same URLs.
            mAdapter.notifyDataSetChanged(mPublicFigureList);
            mName.setText(gameName);
            mSize.setText(size);
            ImageLoader loader = new ImageLoader.Builder()
                    .build();
            ImageLoaderUtils.getInstance().loadImage(getActivity(), loader, mLogo, logoUrl, 4);
            ImageLoader bgLoader = new ImageLoader.Builder()
                    .placeHolder(R.drawable.game_download_bg)
                    .build();
            ImageLoaderUtils.getInstance().loadImage(getActivity(), bgLoader, mTopBgImageView, bgUrl);
            mExpandableText.setText(desc);
            // An empty description hides the expand row, since there is nothing to expand.
            if (TextUtils.isEmpty(desc)) {
                mExpandLayout.setVisibility(View.GONE);
            }
        }
        // 数据刷新后，滚动到顶部
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Shows one image per URL; each item view carries its URL as a tag so that a click can report
     * which image was chosen.
     */
    private class PublicFigureAdapter extends RecyclerView.Adapter {
        private LayoutInflater mInflater;
        private List<String> mPublicFigureList;
        private OnRecyclerViewItemClickListener mOnItemClickListener;

        public PublicFigureAdapter setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
            return this;
        }

        /**
         * Swaps in the new list and redraws every item; a null list gives zero items.
         */
        public void notifyDataSetChanged(List<String> list) {
            mPublicFigureList = list;
            this.notifyDataSetChanged();
        }

        public PublicFigureAdapter(@NonNull Context context) {
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_game_download, parent, false);
            view.setOnClickListener(mNoDoubleClickListener);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The bounds check skips binding if the list shrank or went null between layout and
            // bind.
            if (mPublicFigureList != null && position < mPublicFigureList.size()) {
                String url = mPublicFigureList.get(position);
                if (holder instanceof ViewHolder) {
                    ImageLoader loader = new ImageLoader.Builder()
                            .placeHolder(0)
                            .build();
                    ImageLoaderUtils.getInstance().loadImage(getActivity(), loader, ((ViewHolder) holder).mFigure, url);
                }
                ((ViewHolder) holder).mRoot.setTag(url);
            }
        }

        @Override
        public int getItemCount() {
            if (mPublicFigureList == null) {
                return 0;
            }
            return mPublicFigureList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @ViewMapping(id = R.id.figure)
            private ImageView mFigure;
            @ViewMapping(id = R.id.root)
            private RelativeLayout mRoot;

            public ViewHolder(View itemView) {
                super(itemView);
                ViewMappingUtils.mapView(this, itemView);
                mRoot.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the tag URL set in onBindViewHolder, which reaches FullImageActivity
                    // in initRecyclerView's listener.
                    mOnItemClickListener.onItemClick(v, v.getTag());
                }
            }
        }
    }


    /**
     * Keeps its own copy of the game id, so later changes to the fragment's mGameId do not affect
     * a fetch that is already running.
     */
    private class GetGameDownInfoTask extends PriorityAsyncTask<Void, Void, Result<GameDownloadInfo>> {
        private String mGameId;

        public GetGameDownInfoTask(String gameId) {
            mGameId = gameId;
        }


        @Override
        protected Result<GameDownloadInfo> doInBackground(Void... params) {
            return mGameDownloader.getGameDowninfo(mGameId);
        }

        @Override
        protected void onPostExecute(Result<GameDownloadInfo> result) {
            super.onPostExecute(result);
            // Skips UI updates when the fetch failed or the fragment is detached, but the loading
            // view is still cleared below.
            if (result != null && isAdded()) {
                refreshView(result);
            }
            mLoadingHelper.showContentView();
        }
    }


    private class GetContentUpdateask extends PriorityAsyncTask<Void, Void, Result<ContentUpdateBean>> {


        @Override
        protected Result<ContentUpdateBean> doInBackground(Void... params) {
            // The market channel comes from PackerNg. "TortaTix_1" is passed as the value to use
            // when no channel is found.
            return mGameDownloader.getContentUpdate(PackerNg.getMarket(getActivity(), "TortaTix_1"));
        }

        @Override
        protected void onPostExecute(Result<ContentUpdateBean> result) {
            super.onPostExecute(result);
            if (result != null && result.getResult() != null && result.getResult().getContentBean() != null) {
                // A reviewing value of 0 shows the download button, and any other value hides it;
                // missing data leaves it as it was, hidden from onCreateView.
                mDownload.setVisibility(result.getResult().getContentBean().getReviewing() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Created with the fragment instance, so it exists before initListener or the adapter attaches
     * it.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.download:
                    if (!TextUtils.isEmpty(mDownloadUrl)) {
                        // Hands the URL to whatever app handles ACTION_VIEW for it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl));
                        startActivity(intent);
                    }
                    break;
                case R.id.expand_layout:
                case R.id.show_detail_button:
                case R.id.expand_collapse:
                    showExpandText();
                    DfgaUtils.uploadEvent(getActivity().getApplicationContext(), "xiazaiye_zhankai");
                    break;
                case R.id.goto_office:
                    if (!TextUtils.isEmpty(mOfficalUrl)) {
                        WebViewActivity.startActivity(getActivity(), mOfficalUrl);
                    }
                    DfgaUtils.uploadEvent(getActivity().getApplicationContext(), "xiazaiye_jinruguanwang");
                    break;
                case R.id.list:
                    ((MainTabActivity) mActivity).saveSelectedGameId("", "");
                    Intent intent = new Intent(mActivity, EntryListActivity.class);
                    intent.putExtra("PARAM_NOW_GAME_ID", mGameId);
                    startActivity(intent, R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                    DfgaUtils.uploadEvent(getContext(), "zq_youxiliebiao");
                    break;
                case R.id.logo:
                    //准备进入游戏下载界面了
                    startActivity(GameDownloadActivity.getIntent(mActivity, mGameId));
                    // The event name is a format pattern filled with the current game id.
                    DfgaUtils.uploadEvent(getContext(), "zq_tubiao_gameId_%s", mGameId);
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check avoids registering twice if this runs again for the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onActivityCreated; event handling stops once the fragment
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private class GetUserInfoTask extends PriorityAsyncTask<Object, Void, Result<PersonalCenterBean>> {

        private Context mContext;

        public GetUserInfoTask(Context context) {
            mContext = context;
        }

        @Override
        protected Result<PersonalCenterBean> doInBackground(Object... params) {

            PersonOwersDownloader downloader = new PersonOwersDownloader(mContext);
            return downloader.getUserPersonalCenter();
        }

        @Override
        protected void onPostExecute(Result<PersonalCenterBean> result) {
            super.onPostExecute(result);
            // A valid result for a user who is still logged in is also stored in the app-wide
            // field before the badge is drawn.
            if ((result != null) && result.isHasReturnValidCode()) {
                if (UserUtils.checkLogin(mContext)) {
                    MyApplication.mGlobalUserPostFriends = result.getResult();
                    setSignInfo(result.getResult(), true);
                }
            } else if ((result != null) && (result.getErrorCode() == 6)) {
                UserUtils.logOut(mContext);
                setSignInfo(result.getResult(), false);
            } else {
                // Other failures: a logged-out user is logged out locally, and a logged-in one
                // sees an error toast.
                if (!UserUtils.checkLogin(mContext)) {
                    UserUtils.logOut(mContext);
                } else {
                    ToastManager.getInstance().makeToast(getStringRes(R.string.get_userinfo_fail), false);
                }
            }
        }
    }

    /**
     * Reads, changes and saves the stored forum parameters so the group admin id matches the bean;
     * a null bean changes nothing.
     */
    private void saveAdminId(PersonalCenterBean bean) {
        if (bean != null) {
            BBSCommonParam commonParam = SharedPreferencesManager.getBBSCommonParam(mContext.getApplicationContext());
            commonParam.getGroup().setAdminid(bean.adminid);
            SharedPreferencesManager.saveBBSCommonParam(mContext.getApplicationContext(), commonParam);
        }
    }

    /**
     * Does nothing once detached; needShow false only hides the dot, and true stores the bean,
     * saves its admin id and draws the badge from canSignIn.
     */
    private void setSignInfo(PersonalCenterBean bean, boolean needShow) {
        if (!isAdded()) {
            return;
        }

        if (!needShow) {
            mSignDotView.setVisibility(View.GONE);
            return;
        }
        this.mPersonalCenterBean = bean;
        saveAdminId(mPersonalCenterBean);
        if (bean != null && bean.canSignIn) {
            mSingDot.setText(getString(R.string.sign_title));
            mSignDotView.setVisibility(View.VISIBLE);
        } else {
            mSingDot.setText(getString(R.string.has_sign_title));
            mSignDotView.setVisibility(View.GONE);
        }
    }

    /**
     * Because of its name, EventBus calls this on the main thread for each ActionEvent, so it can
     * update views directly.
     */
    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            case UPDATE_SIGN_SUCCESS:
                int ticketCount = 0;
                try {
                    // The message must be a numeric String, e.g. "12" gives 12; any other message
                    // throws, the exception is caught and the count stays 0.
                    ticketCount = Integer.parseInt((String) event.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mPersonalCenterBean != null) {
                    mPersonalCenterBean.tigerTicketCount = ticketCount;
                    mPersonalCenterBean.canSignIn = false;
                }
                // The fallback fields are updated even without a bean, so a later sign list launch
                // gets the new count.
                ticket = ticketCount;
                signEnable = false;
                // With a null bean this shows the signed-in text and hides the dot.
                setSignInfo(mPersonalCenterBean, true);
                break;
            case LOGIN_IN:
                // Reloads personal-center data after login, but only while attached and still
                // logged in.
                if (UserUtils.checkLogin(mActivity) && isAdded()) {
                    AsyncTaskUtils.executeTask(new GetUserInfoTask(mActivity));
                }
                break;
            case DOWNLOAD:
                FocusGame game = (FocusGame) event.getMessage();
                // Refetches only for a non-empty id that differs from the current one, so a repeat
                // of the same game does nothing.
                if (game != null && !TextUtils.isEmpty(game.getGameId()) && !TextUtils.equals(game.getGameId(), mGameId)) {
                    mGameId = game.getGameId();
                    getData(mGameId);
                }
                break;
        }
    }
}
