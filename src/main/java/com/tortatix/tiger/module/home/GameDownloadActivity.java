/*
 * Shows the detail page for one game. onInitView reads the game id from the launching intent and
 * hides the download button, game list and sign views. getData then starts two background tasks.
 * The info task passes its result to refreshView, which fills in the name, size, logo, background,
 * description and screenshot strip, and then the loading view gives way to the content. The other
 * task sends the package's channel value and shows the download button only when the returned
 * reviewing value is 0. A shared click listener routes taps by view id: expand the description,
 * open the official site, hand the download URL to the system, or close the page.
 */
package com.tortatix.tiger.module.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.syvetro.util.LayoutUtils;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.mcxiaoke.packer.helper.PackerNg;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.fullimage.FullImageActivity;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.home.bean.game.ContentUpdateBean;
import com.tortatix.tiger.module.home.bean.game.GameDownloadInfo;
import com.tortatix.tiger.module.home.net.GameDownloader;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

/**
 * @Description: 游戏下载详情页面
 */
@ViewMapping(id = R.layout.fragment_game_download)
public class GameDownloadActivity extends BaseActivity {

    @ViewMapping(id = R.id.top_return) // 返回按钮
    private TextView mTopReturn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;
    @ViewMapping(id = R.id.top_bg) // 顶部背景
    private ImageView mTopBgImageView;
    @ViewMapping(id = R.id.expand_collapse) // 游戏展开收起View
    private ImageView mExpandCollapse;
    @ViewMapping(id = R.id.logo) // logo
    private ImageView mLogo;
    @ViewMapping(id = R.id.expand_layout) // 游戏展开收起View
    private RelativeLayout mExpandLayout;
    @ViewMapping(id = R.id.list)
    private TextView mGameList;
    @ViewMapping(id = R.id.scrollView)
    private ScrollView mScrollView;
    @ViewMapping(id = R.id.download) // 下载
    private TextView mDownload;
    @ViewMapping(id = R.id.expandable_text) // 内容
    private TextView mExpandableText;
    @ViewMapping(id = R.id.sign_red_dot)
    private TextView mSignText;
    @ViewMapping(id = R.id.top_bar) // 顶部导航栏
    private RelativeLayout mTopBarLayout;
    @ViewMapping(id = R.id.goto_office) // 游戏官网
    private TextView mGotoOffice;
    @ViewMapping(id = R.id.show_detail_button) // 显示详细信息Button
    private TextView mShowDetailButton;
    @ViewMapping(id = R.id.bottom)
    private LinearLayout mBottomLayout;
    @ViewMapping(id = R.id.content)
    private LinearLayout mContentLayout;
    @ViewMapping(id = R.id.name) // 游戏名字
    private TextView mName;
    @ViewMapping(id = R.id.size) // 游戏大小
    private TextView mSize;
    /**
     * Big photo overlay; while it is visible, a tap on the photo or the Back key hides it instead
     * of leaving the page.
     */
    @ViewMapping(id = R.id.image_big) // 大图
    private PhotoView mImageBig;
    @ViewMapping(id = R.id.sign_dot)
    private View mSignDotView;
    @ViewMapping(id = R.id.public_figure_recyclerview)
    private RecyclerView mPublicFigureRecyclerview;

    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3; // 最大显示行数
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    private static final int SHRINK_UP_STATE = 1; // 收起状态
    private static final int SPREAD_STATE = 2; // 展开状态
    /**
     * Static, so every instance of this activity shares it; nothing here assigns it again, so
     * showExpandText's check always passes.
     */
    private static int mState = SHRINK_UP_STATE;
    private final int LIMIT = VIDEO_CONTENT_DESC_MAX_LINE; // 最大显示行数
    /**
     * Line limit that expand's listener flips between VIDEO_CONTENT_DESC_MAX_LINE and
     * Integer.MAX_VALUE on each run; initRecyclerView applies its starting value of 3.
     */
    private int currentLines = VIDEO_CONTENT_DESC_MAX_LINE; // 最大显示行数
    /**
     * -1 means not measured yet; the layout listener in initExpandView fills mFullSize and
     * mThumbNail once each.
     */
    private int mFullSize = -1;
    private int mThumbNail = -1;
    public final int PERFORMCLICK = 1;

    /**
     * Both URLs stay null until the info task returns, so taps on download or the official site do
     * nothing before then.
     */
    private String mDownloadUrl;
    private String mOfficalUrl;
    private String mGameId;
    /**
     * Activity-level copy of the screenshot URLs, passed whole to the full-image screen; the
     * adapter keeps its own field of the same name.
     */
    private List<String> mPublicFigureList;

    /**
     * Only the latest info task is kept; each retry through getData replaces it.
     */
    private GetGameDownInfoTask mTask;
    private PublicFigureAdapter mAdapter;

    private GameDownloader mGameDownloader;

    /**
     * Records the collapsed and expanded heights of the content area for the expand animation. For
     * example, with a content height of 300 px, a 3-line text view of 60 px and full text of 200
     * px, mFullSize = 300 + 200 - 60 = 440.
     */
    private void initExpandView() {
        mExpandLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                    oldRight, int oldBottom) {
                // The -1 guards mean only the first layout pass is measured; later layout changes
                // keep the stored values.
                if (mThumbNail == -1) {
                    mThumbNail = mContentLayout.getHeight();

                }
                if (mFullSize == -1) {
                    // getTextViewHeight needs the text view to have a Layout, which exists only
                    // once the view has been laid out; that is why this runs inside a layout
                    // callback.
                    mFullSize = mThumbNail + getTextViewHeight(mExpandableText) - mExpandableText.getHeight();
                }
            }
        });
    }

    /**
     * 展开渐变
     *
     * @param v          view
     * @param fromHeight 开始高度
     * @param toHeight   结束高度
     */
    public void expand(final View v, final float fromHeight, final float toHeight) {
        // Animates the view's height linearly between the two values; from 300 to 440 px, an
        // interpolatedTime of 0.5 gives 300 + 140 * 0.5 = 370.
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newHeight;
                float currentHeight = fromHeight + (toHeight - fromHeight) * interpolatedTime;
                newHeight = (int) currentHeight;
                // The height is written straight into the layout params, and requestLayout makes
                // the parent measure it again on each frame.
                v.getLayoutParams().height = newHeight;
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(600); // 动画持续时间
        // Keeps the final frame's transformation after the 600 ms run ends.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            // Set only when the start handler has already flipped currentLines back to 3, so the
            // end handler of the same run does not flip it again.
            private boolean maxLineDidSet = false;

            @Override
            public void onAnimationStart(Animation animation) {
                // A run that begins with currentLines at MAX_VALUE lifts the text limit at the
                // start, so all lines show while the view grows.
                if (currentLines == Integer.MAX_VALUE) {
                    mExpandableText.setMaxLines(currentLines);
                    currentLines = VIDEO_CONTENT_DESC_MAX_LINE;
                    maxLineDidSet = true;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A run that begins at 3 lines applies the 3-line cap only when it ends, after the
                // height change, and stores MAX_VALUE so the next run lifts the limit again.
                if (maxLineDidSet == false && currentLines == VIDEO_CONTENT_DESC_MAX_LINE) {
                    mExpandableText.setMaxLines(currentLines);
                    currentLines = Integer.MAX_VALUE;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(animation);
    }

    /**
     * Expands the description in one step, without the animation. Hiding the expand bar removes
     * the control, and no other path shown here collapses the text again.
     */
    public void showExpandText() {
        if (mState == SHRINK_UP_STATE) {
            mExpandableText.setMaxLines(Integer.MAX_VALUE);
            mExpandableText.requestLayout();
            mExpandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Full text height: the top of the line at index lineCount is the bottom of the last line, and
     * the top and bottom compound padding are added to it. For example, 180 px of lines plus 10 +
     * 10 px of padding gives 200.
     */
    private int getTextViewHeight(TextView textView) {
        int textviewHeight;
        Layout layout = textView.getLayout();
        int lineTop = layout.getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        textviewHeight = lineTop + padding;

        return textviewHeight;
    }

    private void initListener() {
        // All of these views share one listener, which tells them apart by view id.
        mExpandLayout.setOnClickListener(mNoDoubleClickListener);
        mDownload.setOnClickListener(mNoDoubleClickListener);
        mGotoOffice.setOnClickListener(mNoDoubleClickListener);
        mTopReturn.setOnClickListener(mNoDoubleClickListener);
        mShowDetailButton.setOnClickListener(mNoDoubleClickListener);
        mExpandCollapse.setOnClickListener(mNoDoubleClickListener);
        mImageBig.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                ViewUtils.goneView(mImageBig);
            }
        });
    }

    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.expand_collapse:
                case R.id.expand_layout:
                case R.id.show_detail_button:
                    showExpandText();
                    // The expand event is uploaded for all three expand controls.
                    DfgaUtils.uploadEvent(getApplicationContext(), "xiazaiye_zhankai");
                    break;
                case R.id.goto_office: // 游戏官网
                    if (!TextUtils.isEmpty(mOfficalUrl)) {
                        WebViewActivity.startActivity(GameDownloadActivity.this, mOfficalUrl);
                    }
                    // The event is uploaded even when the URL is empty and no page opens.
                    DfgaUtils.uploadEvent(getApplicationContext(), "xiazaiye_jinruguanwang");
                    break;
                case R.id.download:
                    if (!TextUtils.isEmpty(mDownloadUrl)) {
                        // The download URL goes to the system as an ACTION_VIEW intent; this
                        // activity does no downloading itself.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl));
                        startActivity(intent);
                    }
                    break;
                case R.id.top_return:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (mImageBig.getVisibility() == View.VISIBLE) {
            ViewUtils.goneView(mImageBig);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The order matters. The downloader must exist before the tasks use it. The adapter
        // (initRecyclerView) and the loading helper must exist before the tasks' onPostExecute
        // touches them. initActivityUI hides the download button before the content-update task
        // can show it.
        mGameDownloader = new GameDownloader(this);
        mTopTitle.setText(getString(R.string.game_detail_page));
        mGameId = getIntent().getStringExtra("PARAM_GAME_ID");
        initRecyclerView();
        initLoadingView(mScrollView);
        initActivityUI();
        // With no game id, no fetch starts and the loading view is never replaced.
        if (!TextUtils.isEmpty(mGameId)) {
            getData(mGameId);
        }
        initListener();
    }

    private void initActivityUI() {
        // Gives the logo a fixed 72 dp square with 20 dp top and 15 dp left margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutUtils.GetPixelByDIP(this, 72),
                LayoutUtils.GetPixelByDIP(this, 72));
        params.topMargin = LayoutUtils.GetPixelByDIP(this, 20);
        params.leftMargin = LayoutUtils.GetPixelByDIP(this, 15);
        mLogo.setLayoutParams(params);
        mTopBarLayout.setVisibility(View.VISIBLE);
        mGameList.setVisibility(View.GONE);
        mSignText.setVisibility(View.GONE);
        mSignDotView.setVisibility(View.GONE);
        mDownload.setVisibility(View.GONE);
    }

    public void initLoadingView(View contentView) {
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry runs getData again with the same id, so both tasks run again.
                getData(mGameId);
            }
        });
        mLoadingHelper.onCreateView(getLayoutInflater(), contentView);
    }

    private void initRecyclerView() {
        // The description starts capped at currentLines, which is 3 here.
        mExpandableText.setMaxLines(currentLines);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Screenshots scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPublicFigureRecyclerview.setLayoutManager(layoutManager);
        mAdapter = new PublicFigureAdapter(this);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<String>() {
            @Override
            public void onItemClick(View itemView, String url) {
                // Opens the full-image screen at the tapped URL, with the whole list for paging.
                Intent intent = FullImageActivity.newURLIntent(GameDownloadActivity.this, url, mPublicFigureList);
                startActivity(intent);
            }
        });
        mPublicFigureRecyclerview.setAdapter(mAdapter);
    }

    /**
     * Shows one image per URL in its own list; the list is null until refreshView supplies it.
     */
    private class PublicFigureAdapter extends RecyclerView.Adapter {

        private List<String> mPublicFigureList;
        private LayoutInflater mInflater;
        private OnRecyclerViewItemClickListener mOnItemClickListener;

        /**
         * Returns this so the call can be chained.
         */
        public PublicFigureAdapter setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
            return this;
        }

        public void notifyDataSetChanged(List<String> publicFigureList) {
            // Stores the given list as it is, so later changes to that list appear on the next
            // bind.
            mPublicFigureList = publicFigureList;
            notifyDataSetChanged();
        }

        public PublicFigureAdapter(@NonNull Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.item_game_download, parent, false);
            itemView.setOnClickListener(mNoDoubleClickListener);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards against a null list or a position beyond its end; the holder is then left as
            // it was.
            if (mPublicFigureList == null
                    || position >= mPublicFigureList.size()) {
                return;
            }

            String imgUrl = mPublicFigureList.get(position);
            if (holder instanceof ViewHolder) {
                ImageLoader item_logoImageLoader = new ImageLoader.Builder().placeHolder(0).build();
                ImageLoaderUtils.getInstance().loadImage(GameDownloadActivity.this, item_logoImageLoader,
                        ((ViewHolder) holder).mFigure,
                        imgUrl);
            }
            ((ViewHolder) holder).mRoot.setTag(imgUrl);

        }

        @Override
        public int getItemCount() {
            // With no list yet, the strip shows no items.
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

            public ViewHolder(View view) {
                super(view);
                // mapView fills the annotated fields from the item view, so mRoot must be mapped
                // before its listener is set on the next line.
                ViewMappingUtils.mapView(this, view);
                mRoot.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the clicked view's tag, the image URL, as the item, which is the url
                    // argument in the listener set by initRecyclerView.
                    mOnItemClickListener.onItemClick(v, v.getTag());
                }
            }
        }
    }

    private void getData(@NonNull String gameId) {
        // Only the info task is kept in mTask; the content-update task is started without being
        // stored.
        mTask = new GetGameDownInfoTask(gameId);
        AsyncTaskUtils.executeTask(mTask);
        AsyncTaskUtils.executeTask(new GetContentUpdateask());
    }

    /**
     * 控制是否显示下载按钮
     */
    private class GetContentUpdateask extends PriorityAsyncTask<Void, Void, Result<ContentUpdateBean>> {
        @Override
        protected Result<ContentUpdateBean> doInBackground(Void... params) {
            // Falls back to "TortaTix_1" when the package carries no channel value.
            String market = PackerNg.getMarket(GameDownloadActivity.this, "TortaTix_1");
            // The channel string picks which content-update answer the server returns.
            return mGameDownloader.getContentUpdate(market);
        }

        @Override
        protected void onPostExecute(Result<ContentUpdateBean> result) {
            super.onPostExecute(result);
            // If any link in the result chain is null, the download button keeps its current
            // visibility, which starts as hidden.
            if (result != null && result.getResult() != null && result.getResult().getContentBean() != null) {
                // A reviewing value of 0 shows the button; any other value hides it.
                mDownload.setVisibility(result.getResult().getContentBean().getReviewing() == 0 ?
                        View.VISIBLE : View.GONE);
            }
        }
    }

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
            // A null result leaves the views as they were, but the loading view is still swapped
            // for the content.
            if (result != null) {
                refreshView(result);
            }
            mLoadingHelper.showContentView();
        }
    }

    /**
     * 获取游戏详情页面的Intent
     *
     * @param context 上下文
     * @param gameId  游戏id
     */
    public static Intent getIntent(@NonNull Context context, @NonNull String gameId) {
        Intent intent = new Intent(context, GameDownloadActivity.class);
        // The extra key must match the one onInitView reads, or the page opens without fetching.
        intent.putExtra("PARAM_GAME_ID", gameId);
        return intent;
    }

    private void refreshView(@NonNull Result<GameDownloadInfo> result) {
        GameDownloadInfo info = result.getResult();
        // A result with no info object changes nothing on screen.
        if (info != null) {
            String gameName = info.getGameName();
            String size = info.getSize();
            String logoUrl = info.getLogoUrl();
            String bgUrl = info.getBgUrl();
            mDownloadUrl = info.getDownloadUrl();
            String detail = info.getDesc();
            mOfficalUrl = info.getOfficalUrl();
            mPublicFigureList = info.getPublicFigureList();
            // The adapter gets the same list reference that the full-image screen later receives.
            mAdapter.notifyDataSetChanged(mPublicFigureList);

            mName.setText(gameName);
            mSize.setText(size);

            ImageLoader logoLoader = new ImageLoader.Builder().placeHolder(0).build();
            ImageLoaderUtils.getInstance().loadImage(this, logoLoader, mLogo, logoUrl, 4);

            // The background shows a bundled drawable until its image loads.
            ImageLoader bgLoader = new ImageLoader.Builder().placeHolder(R.drawable.game_download_bg).build();
            ImageLoaderUtils.getInstance().loadImage(this, bgLoader, mTopBgImageView, bgUrl);

            // The text keeps whatever line limit is in force: 3 from initRecyclerView, or none
            // after showExpandText.
            mExpandableText.setText(detail);
        }
    }

}
