/*
 * Shows one shop product's detail screen, from the product id in the launch intent to the rendered
 * page. onInitView maps the views, builds the helpers and starts GetShopDetailTask, and the same
 * task runs again on pull-to-refresh, on retry, on a trade-success event and on a login event.
 * When the fetch succeeds, the result is stored in mShopDetailBean and updateContent fills the
 * image carousel, title, quantity row, info block, HTML description, guess pager and bottom bar in
 * turn. The plus and minus buttons keep mCount and the quantity text within the purchase limit.
 * EventBus is registered in onInitView and unregistered in onDestroy.
 */
package com.tortatix.tiger.module.shop.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.syvetro.util.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.viewpagerindicator.LinePageIndicator;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.CustomShareInterface;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.ScrollViewCompatViewPager;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.asynctask.PostTaskShareTask;
import com.tortatix.tiger.module.common.ImageViewPagerActivity;
import com.tortatix.tiger.module.forum.ForumActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.shop.detail.adater.GuessClickListener;
import com.tortatix.tiger.module.shop.detail.adater.GuessViewPagerAdapter;
import com.tortatix.tiger.module.shop.detail.adater.TopImageGroupAdapter;
import com.tortatix.tiger.module.shop.detail.bean.GuessBean;
import com.tortatix.tiger.module.shop.detail.bean.ShopDetailBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.module.shop.view.HorViewGroup;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@ViewMapping(id = R.layout.activity_shop_detail)
public class ShopDetailActivity extends BaseActivity {
    /**
     * Soft reference to this activity, set first in onInitView; it is passed to the bottom bar
     * helper and gives the context for error tips.
     */
    private SoftReference<ShopDetailActivity> mActivityReferenece;

    /**
     * Extra key written by getStartIntent and read back by initIntent.
     */
    private static final String PRODUCT_ID_TAG = "product_id";
    @ViewMapping(id = R.id.root)
    RelativeLayout mRoot;
    @ViewMapping(id = R.id.scrollView)
    private ScrollView mScrollView;
    @ViewMapping(id = R.id.pictureLayout)
    private FrameLayout mPictureLayout;
    @ViewMapping(id = R.id.plus)
    private ImageView mPlusView;
    @ViewMapping(id = R.id.minus)
    private ImageView mMinusView;
    @ViewMapping(id = R.id.top_image_view)
    private ImageView mTopImageView;
    @ViewMapping(id = R.id.top_image_group)
    private HorViewGroup mTopHorViewGroup;
    @ViewMapping(id = R.id.content)
    private RelativeLayout mContentView;
    @ViewMapping(id = R.id.image_index)
    private TextView mImageIndexView;
    @ViewMapping(id = R.id.image_total_count)
    private TextView mImageTotalCount;
    @ViewMapping(id = R.id.remain_count)
    private TextView mRemainCountView;
    @ViewMapping(id = R.id.title)
    private TextView mGoodsTitleView;
    @ViewMapping(id = R.id.goods_count)
    private TextView mGoodsCountView;
    @ViewMapping(id = R.id.goods_introduction_webview)
    private WebView mGoodsIntroductionWebview;
    @ViewMapping(id = R.id.count_layout)
    private LinearLayout mCountLayout;
    @ViewMapping(id = R.id.count_diliver)
    private View mCountDiliverView;
    @ViewMapping(id = R.id.product_layout)
    private LinearLayout mProductLayout;

    private BottomBarHelper mBottomBarHelper;
    private ProductInfoHelper mProductInfoHelper;
    private TopImageGroupAdapter mTopImageGroupAdapter;
    private GuessViewPagerAdapter mGuessAdapter;
    private List<GuessBean> mGuessBeanList;
    @ViewMapping(id = R.id.guess_list)
    private ScrollViewCompatViewPager mGuessViewPager;
    @ViewMapping(id = R.id.indicator)
    private LinePageIndicator mIndicator;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopBackTextView;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.product_info_layout)
    private LinearLayout mProductInfoLayout;

    /**
     * Stays 0 when the intent carries no usable id.
     */
    private long mProductId;
    private ShopDetailBean mShopDetailBean;
    /**
     * Set in onPageStarted and read in onPageFinished to time the description page load.
     */
    private Calendar mBegin;
    /**
     * Becomes true after the first page finish, so only the first load time is logged.
     */
    private boolean mIsFirstOpen;

    /**
     * X position of the last ACTION_DOWN on the description WebView; the move handler measures
     * horizontal travel from it.
     */
    private float mDownX = 0;
    /**
     * Quantity the buttons work on. It starts at 0 while the minus button is disabled, and
     * performPlusClick resynchronises it from the displayed text.
     */
    private int mCount = 0;

    /**
     * Carousel size, filled in by setTopViewHeight before the carousel adapter is created.
     */
    private int mIconHeight, mIconWidth;
    /**
     * Image URL list shared with mTopImageGroupAdapter; updateTopImageArea refills it in place, so
     * the adapter sees the new images.
     */
    private List<String> mViewList;
    /**
     * The four URL prefixes below are matched against links tapped inside the description HTML.
     */
    private final String URL_DOWNLOAD = "http://www.gamesite.example/game/title";
    private final String URL_OFFICAL = "http://title.gamesite.example/main.html";
    private final String URL_FORUM = "http://bbs.gamesite.example/forum-";
    private final String URL_THREAD = "http://bbs.gamesite.example/thread-";
    @ViewMapping(id = R.id.share_page)
    private View mSharePageLayout;

    private LoadingHelper mLoadingHelper;
    @ViewMapping(id = R.id.ptr_layout)
    private PtrFrameLayout mPtrFrameLayout;

    private AppServerDownloader mDownloader;
    private ShopDownloader mShopDownloader;
    @ViewMapping(id = R.id.lottery_snapup)
    private ImageView mLotterySnapup;


    /**
     * Routes the clicks of the quantity buttons, the back button and the single top image by view
     * id.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.minus:
                    performMinusClick();
                    break;
                case R.id.plus:
                    performPlusClick();
                    break;
                case R.id.top_return:
                    finish();
                    break;
                case R.id.top_image_view:
                    performTopImageClick();
                    break;
            }
        }
    };

    public int getProductPrice() {
        // Returns 0 until initProductInfoHelper has created the helper.
        return mProductInfoHelper != null ? mProductInfoHelper.getPrice() : 0;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The steps below depend on their order: view mapping must come before any view is
        // touched, initIntent must set mProductId before the bottom bar helper receives it, and
        // the bottom bar helper must exist before the product info helper, which takes it as an
        // argument.
        mActivityReferenece = new SoftReference<>(this);
        EventBus.getDefault().register(this);
        mDownloader = new AppServerDownloader(this);
        mShopDownloader = ShopDownloader.getInstance(this);
        ViewMappingUtils.mapView(this, this);
        // Loader used by updateTopImageArea for the single-image case.
        mImageLoader = new ImageLoader.Builder().build();

        initIntent();

        initViews();

        initBottonBarHelper();

        initProductInfoHelper();

        initTopBar();

        initHorViewGroup();

        initTopView();

        initViewPager();

        initPtrlayout();

        initLoadingHelper();

        // Starts the first fetch, while the loading view set up just above is showing.
        getData();
    }

    /**
     * Builds the intent that initIntent reads; any other screen opens a product this way,
     * including guess items on this screen.
     */
    public static Intent getStartIntent(Context context, long productId) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra(PRODUCT_ID_TAG, productId);
        return intent;
    }

    /**
     * A VIEW intent is read from its URI, and any other intent from the extra, which defaults to
     * 0.
     */
    private void initIntent() {
        if (getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Uri data = getIntent().getData();
            // A view intent carries the id as the "productId" query parameter. A missing or
            // non-numeric parameter falls back to 0.
            try {
                mProductId = Long.parseLong(data.getQueryParameter("productId"));
            } catch (NumberFormatException e) {
                mProductId = 0;
            }
        } else {
            mProductId = ShopDetailActivity.this.getIntent().getLongExtra(
                    PRODUCT_ID_TAG, 0);
        }
    }

    private void initViews() {
        mMinusView.setOnClickListener(mNoDoubleClickListener);
        mPlusView.setOnClickListener(mNoDoubleClickListener);
        mTopBackTextView.setOnClickListener(mNoDoubleClickListener);
        mTopImageView.setOnClickListener(mNoDoubleClickListener);

        // Minus starts disabled because the quantity cannot drop below 1; GetShopDetailTask
        // disables it again after each fetch while mCount is at most 1.
        mMinusView.setClickable(false);
        mMinusView.setImageResource(R.drawable.minus_pressed);  //reset

        if (mSharePageLayout.getVisibility() == View.VISIBLE) {
            mSharePageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The share callback reads mLoadingHelper when a share finishes, not when the callback is
     * built, so it gets the helper even though initLoadingHelper runs later.
     */
    private void initBottonBarHelper() {
        CustomShareInterface callBack = new CustomShareInterface() {
            @Override
            public void onComplete(Integer platform) {
                //分享成功任务
                if (AccountManager.getInstance().isHasLogin(ShopDetailActivity.this)
                        && !AccountManager.getInstance().getCurrentAccount(ShopDetailActivity.this).isTempUser()
                        && !TextUtils.isEmpty(AccountManager.getInstance().getCurrentAccount(ShopDetailActivity.this).getCellphone())) {
                    // The platform code is passed to the task as a string.
                    AsyncTaskUtils.executeTask(new PostTaskShareTask(ShopDetailActivity.this, mLoadingHelper, mDownloader), String.valueOf(platform));
                } else {
                    ToastManager.getInstance().makeToast(getString(R.string.login_than_get_tickets), true);
                }
            }

            @Override
            public void onError(String message) {
                // Uses the generic share-failed text when the SDK gives no message.
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.task_share_fail);
                }
                //产生分享异常发送toast提醒
                ToastManager.getInstance().makeToast(message, true);
            }

            @Override
            public void onCancel() {
                ToastManager.getInstance().makeToast(getString(R.string.share_cancel), true);
            }
        };
        mBottomBarHelper = new BottomBarHelper(callBack);
        mBottomBarHelper.init(mActivityReferenece.get(), mRoot, mSharePageLayout, mProductId);
    }

    private void initProductInfoHelper() {
        mProductInfoHelper = new ProductInfoHelper();
        mProductInfoHelper.init(ShopDetailActivity.this, mProductLayout, mBottomBarHelper);
    }

    private void initTopBar() {
        mTopTitleTextView.setText(getString(R.string.shop_detail));
    }

    private void initTopView() {
        setTopViewHeight(mTopImageView);
    }

    /**
     * Sets the view height to three quarters of the screen width. For example, a 1080-pixel-wide
     * screen gives 810, which is also stored as the carousel item size.
     */
    private void setTopViewHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = getResources().getDisplayMetrics().widthPixels;
        params.height = height * 3 / 4;
        mIconHeight = params.height;
        mIconWidth = height;
        view.setLayoutParams(params);
    }

    /**
     * The carousel is sized before the adapter is created, so the adapter gets the computed width
     * and height.
     */
    private void initHorViewGroup() {
        setTopViewHeight(mTopHorViewGroup);
        //8秒自动切换
        mTopHorViewGroup.setAutoScrollNextInterval(8000);
        mTopHorViewGroup.setNotifyCallBack(new HorViewGroup.NotifyCallBack() {
            @Override
            public void onItemSelected(int currentPosition) {
                // The carousel position starts at 0, but the label is 1-based, so position 2 shows
                // "3" next to the "/total" label.
                mImageIndexView.setText((currentPosition + 1) + "");
            }

            @Override
            public void onItemClicked(int currentPosition) {
                // Opens the full-screen viewer at the tapped image; this needs mShopDetailBean,
                // which is set before the carousel is shown.
                startActivity(ImageViewPagerActivity.getStartIntent(ShopDetailActivity.this, currentPosition, mShopDetailBean.getImages()));
            }
        });
        mViewList = new ArrayList<String>();
        mTopImageGroupAdapter = new TopImageGroupAdapter(this, mViewList, mIconWidth, mIconHeight);
        mTopHorViewGroup.setBaseAdapter(mTopImageGroupAdapter);
        // Starts the 8-second auto-advance; onPause stops it and onResume restarts it.
        mTopHorViewGroup.autoScrollNext();
    }

    private void initViewPager() {
        mGuessBeanList = new ArrayList<>();
    }

    private void updateViewPagerHeight() {
        int itemHeight = (int) (240f * (((getResources().getDisplayMetrics().widthPixels) - LayoutUtils.GetPixelByDIP(ShopDetailActivity.this, 36f)) / 2 - LayoutUtils.GetPixelByDIP(ShopDetailActivity.this, 5f)) / 314 / 0.55813956f) + LayoutUtils.GetPixelByDIP(ShopDetailActivity.this, 15f);
        ViewGroup.LayoutParams params = mGuessViewPager.getLayoutParams();
        params.height = itemHeight;
        mGuessViewPager.setLayoutParams(params);
    }

    private void initPtrlayout() {
        PtrDefaultHandler handler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Delegates to the library's default check of whether the content can be pulled
                // down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        ViewUtils.initPtrFrameLayout(this, mPtrFrameLayout, handler);
    }

    private void initLoadingHelper() {
        // Retry shows the loading view again and repeats the fetch.
        mLoadingHelper = new LoadingHelper(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mLoadingHelper.showLoadingView(false);
                getData();
            }
        });
        mLoadingHelper.onCreateView(getLayoutInflater(), mContentView);
        mLoadingHelper.showLoadingView(false);
    }

    private void getData() {
        // A new task object is created for every request.
        GetShopDetailTask task = new GetShopDetailTask();
        AsyncTaskUtils.executeTask(task);
    }

    /**
     * Every step reads mShopDetailBean, so this runs only after a successful fetch has set it.
     */
    private void updateContent() {
        updateTopImageArea();
        updateTitleArea();
        updateCountArea();
        updateInfoArea();
        updateWebViewArea();
        updateGuessArea();
        updateBottomArea();
    }

    private void updateTopImageArea() {
        // A single image goes in the static ImageView; any other count, including zero, uses the
        // carousel with the shared list refilled. Zero images gives an empty carousel and the
        // label "/0".
        if (mShopDetailBean.getImages().length == 1) {
            mTopImageView.setVisibility(View.VISIBLE);
            mTopHorViewGroup.setVisibility(View.GONE);
            ImageLoaderUtils.getInstance().loadImage(ShopDetailActivity.this, mImageLoader, mTopImageView, (mShopDetailBean.getImages())[0]);
        } else {
            mTopImageView.setVisibility(View.GONE);
            mTopHorViewGroup.setVisibility(View.VISIBLE);
            mViewList.clear();
            Collections.addAll(mViewList, mShopDetailBean.getImages());
            mTopImageGroupAdapter.notifyDataSetChanged();
        }
        mImageTotalCount.setText("/" + mShopDetailBean.getImages().length);
        mRemainCountView.setText(Integer.toString(mShopDetailBean.getRemainCount()));
    }

    private void updateTitleArea() {
        mGoodsTitleView.setText(mShopDetailBean.getName());
        mRemainCountView.setText(Integer.toString(mShopDetailBean.getRemainCount()));
        //标题处显示图标
        if (mShopDetailBean.getSnapUp() == 1 && mShopDetailBean.getGetWay() == 1) {
            //抽奖的抢购
            mLotterySnapup.setImageResource(R.drawable.icon_getway_lottery_snapup);
        } else if (mShopDetailBean.getSnapUp() == 1) {
            //抢购
            mLotterySnapup.setImageResource(R.drawable.icon_getway_snapup);
        } else if (mShopDetailBean.getGetWay() == 1) {
            //抽奖
            mLotterySnapup.setImageResource(R.drawable.icon_getway_lottery);
        }
    }

    private void updateCountArea() {
        // The quantity row is shown only when getWay is not 1, the distribution type is neither 1
        // nor 4, and more than one unit may be bought.
        if (mShopDetailBean.getGetWay() != 1 && mShopDetailBean.getDistType() != 1 && mShopDetailBean.getDistType() != 4 && mShopDetailBean.getMaxPurchaseNum() != 1) {
            mCountLayout.setVisibility(View.VISIBLE);
            mCountDiliverView.setVisibility(View.VISIBLE);
        } else {
            mCountLayout.setVisibility(View.GONE);
            mCountDiliverView.setVisibility(View.GONE);
        }

        //设置最大限购数量
        if (mShopDetailBean.getRemainCount() <= 1) {
            mPlusView.setImageResource(R.drawable.plus_pressed);
            mPlusView.setClickable(false);
        } else {
            mPlusView.setImageResource(R.drawable.plus_selector);
            mPlusView.setClickable(true);
        }

        // Clamps the displayed quantity to the purchase limit. For example, text "5" with a limit
        // of 3 sets mCount to 3 and shows "3"; within the limit, mCount is not changed here.
        if (Integer.parseInt(mGoodsCountView.getText().toString()) > mShopDetailBean.getMaxPurchaseNum()) {
            mCount = mShopDetailBean.getMaxPurchaseNum();
            mGoodsCountView.setText(String.valueOf(mCount));
        }
    }

    private void updateInfoArea() {
        mProductInfoHelper.update(mShopDetailBean);
    }

    private void updateWebViewArea() {
        mGoodsIntroductionWebview
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every branch returns true, so the WebView itself never navigates; each
                        // link either opens another screen or is ignored when empty.
                        if (TextUtils.isEmpty(url)) {
                            return true;
                        }
                        Intent intent = null;
                        // Download and official-site links open WebViewActivity on the fixed
                        // prefix, not on the tapped URL.
                        if (url.contains(URL_DOWNLOAD)) {
                            intent = WebViewActivity.getStartIntent(ShopDetailActivity.this, URL_DOWNLOAD);
                        } else if (url.contains(URL_OFFICAL)) {
                            intent = WebViewActivity.getStartIntent(ShopDetailActivity.this, URL_OFFICAL);
                        } else if (url.contains(URL_FORUM)) {
                            // The forum id is the text after the prefix up to the first "-"; for
                            // example, a tail "12-1-1.html" gives "12". If nothing follows the
                            // prefix, an empty id is passed.
                            String[] stringFs = url.split(URL_FORUM);
                            String forumId = "";
                            if (stringFs.length > 1) {
                                String[] stringUs = stringFs[1].split("-");
                                if (stringUs.length > 0) {
                                    forumId = stringUs[0];
                                }
                            }
                            intent = ForumActivity.getLaunchIntent(ShopDetailActivity.this, forumId, null);
                        } else if (url.contains(URL_THREAD)) {
                            // Same split as for forums, but the thread id is parsed as an int; a
                            // tail "345-1-1.html" gives 345, and 0 is used when nothing follows
                            // the prefix.
                            String[] stringFs = url.split(URL_THREAD);
                            int postId = 0;
                            if (stringFs.length > 1) {
                                String[] stringUs = stringFs[1].split("-");
                                if (stringUs.length > 0) {
                                    postId = Integer.parseInt(stringUs[0]);
                                }
                            }
                            intent = PostDetailActivity.getLaunchIntent(ShopDetailActivity.this, postId);
                        } else {
                            // Any other link opens in WebViewActivity as-is.
                            WebViewActivity.startActivity(ShopDetailActivity.this, url);
                            return true;
                        }
                        startActivity(intent);
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url,
                                              Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        mBegin = Calendar.getInstance();
                    }

                    /**
                     * 页面加载完成，首次加载时输出加载耗时
                     */
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        final DecimalFormat df = new DecimalFormat("#.000");
                        Calendar end = Calendar.getInstance();

                        // Elapsed milliseconds are turned into seconds; 1234 ms becomes 1.234 and
                        // is formatted as "1.234". The "#.000" pattern prints 0.5 as ".500".
                        double costTime = (end.getTimeInMillis() - mBegin
                                .getTimeInMillis()) / 1000.0;
                        if (!mIsFirstOpen) {
                            LogUtils.d(
                                    "InformationDetailActivity",
                                    "--------->加载时间是："
                                            + df.format(costTime) + "秒");
                        }
                        mIsFirstOpen = true;
                    }
                });

        // The description is HTML text from the bean, loaded with no base URL.
        mGoodsIntroductionWebview.loadDataWithBaseURL(null, mShopDetailBean.getDescription(), "text/html", "utf-8", null);
        mGoodsIntroductionWebview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each touch begins by letting parents intercept again, so vertical
                        // scrolling of the page still works.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        mDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float newX = event.getX();
                        // Once the horizontal move passes the system touch slop, parents stop
                        // intercepting for the rest of the gesture, and the WebView keeps
                        // horizontal drags.
                        if (Math.abs(newX - mDownX) > ViewConfiguration.get(ShopDetailActivity.this).getScaledTouchSlop()) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                // Returning false leaves the event to the WebView's own handling.
                return false;
            }
        });
    }

    private void updateGuessArea() {
        mGuessBeanList.clear();
        mGuessBeanList.addAll(mShopDetailBean.getGuess());
        // A new adapter is built on each refresh. A tap opens another detail screen for that guess
        // item's product id.
        mGuessAdapter = new GuessViewPagerAdapter(ShopDetailActivity.this, mGuessBeanList, new GuessClickListener() {
            @Override
            public void onClick(View view, int position) {
                startActivity(ShopDetailActivity.getStartIntent(ShopDetailActivity.this, mGuessBeanList.get(position).getProductId()));
            }
        });
        mGuessViewPager.setAdapter(mGuessAdapter);

        mIndicator.setSelectedColor(getResources().getColor(R.color.color_fa694c));
        mIndicator.setUnselectedColor(getResources().getColor(R.color.line_indicator_unselected));
        // The indicator is bound after the adapter is set, so it reads the new page count.
        mIndicator.setViewPager(mGuessViewPager);
    }

    private void updateBottomArea() {
        if (mShopDetailBean != null) {
            mBottomBarHelper.update(mShopDetailBean);
        }
    }

    private void performMinusClick() {
        // Minus does nothing at 1 or below. Otherwise the count drops by one and minus disables
        // itself on reaching 1; for example, 3 gives 2 with minus enabled, and 2 gives 1 with
        // minus disabled.
        if (mCount <= 1) {
            mMinusView.setClickable(false);
            mMinusView.setImageResource(R.drawable.minus_pressed);

        } else if (mCount >= 2) {
            mMinusView.setClickable(true);
            mMinusView.setImageResource(R.drawable.minus_selector);
            mCount = mCount - 1;
            if (mCount <= 1) {
                mMinusView.setClickable(false);
                mMinusView.setImageResource(R.drawable.minus_pressed);
            }
        }
        // Any minus press leaves room to increase, so plus is re-enabled.
        if (!mPlusView.isClickable()) {
            mPlusView.setImageResource(R.drawable.plus_selector);
            mPlusView.setClickable(true);
        }
        mGoodsCountView.setText("" + mCount);
    }

    private void performPlusClick() {
        // The limit is the smaller of the purchase cap and the remaining stock. Below it, the
        // count becomes the displayed value plus one; exactly at it, plus is disabled and a toast
        // reports insufficient stock.
        if (mCount < Math.min(mShopDetailBean.getMaxPurchaseNum(), mShopDetailBean.getRemainCount())) {
            mCount = getCurrentBuyCount() + 1; //获取当前购买数量
            mPlusView.setClickable(true);
            mPlusView.setImageResource(R.drawable.plus_selector);
        } else if (mCount == Math.min(mShopDetailBean.getMaxPurchaseNum(), mShopDetailBean.getRemainCount())) {
            mPlusView.setClickable(false);
            //弹出超出限购数量提示
            ToastManager.getInstance().makeToast(getString(R.string.remain_count_insufficient), true);
        }
        // The first plus press after minus was disabled enables minus and sets mCount from the
        // displayed text again. This syncs mCount, which starts at 0, with the shown quantity:
        // with "1" displayed and a limit of 5, mCount becomes 2 in both places and "2" is shown.
        if (!mMinusView.isClickable()) {
            mMinusView.setImageResource(R.drawable.minus_selector);
            mMinusView.setClickable(true);
            mCount = getCurrentBuyCount() + 1;
        }
        mGoodsCountView.setText("" + mCount);
    }

    private void performTopImageClick() {
        // Used for the single-image view, so the viewer always opens at index 0.
        startActivity(ImageViewPagerActivity.getStartIntent(ShopDetailActivity.this, 0, mShopDetailBean.getImages()));
    }

    /**
     * Fetches the product detail in the background and applies it on the UI thread.
     */
    private class GetShopDetailTask extends PriorityAsyncTask<Integer, Void, Result<ShopDetailBean>> {
        @Override
        protected Result<ShopDetailBean> doInBackground(Integer... params) {
            // The execute parameters are ignored; the id comes from mProductId.
            return mShopDownloader.getShopDetail(mProductId);
        }

        @Override
        protected void onPostExecute(Result<ShopDetailBean> result) {
            // Nothing is updated once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            // Ends any pull-to-refresh animation whatever the outcome.
            mPtrFrameLayout.refreshComplete();
            // A valid code with a null result shows a fixed retry prompt; an invalid code shows
            // the tip built from the error code and server message.
            if (result.isHasReturnValidCode()) {
                if (result.getResult() != null) {
                    mShopDetailBean = result.getResult();
                    updateContent();
                    mLoadingHelper.showContentView();
                } else {
                    mLoadingHelper.showRetryView("请点击重试");
                }
            } else {
                Context context = mActivityReferenece.get();
                mLoadingHelper.showRetryView(Result.getErrorTips(context, result.getErrorCode(), result.getMsg()));
            }
            // Runs after every outcome, so minus stays disabled while the quantity is at most 1.
            if (mCount <= 1) {
                mMinusView.setClickable(false);
                mMinusView.setImageResource(R.drawable.minus_pressed);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel field is checked for null before use.
        if (mTopHorViewGroup != null) {
            mTopHorViewGroup.autoScrollNext();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTopHorViewGroup != null) {
            mTopHorViewGroup.stopScrollNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the product info helper's timer and releases the share resources.
        mProductInfoHelper.stopTimer();
        mBottomBarHelper.releaseShare();
        // Pairs with the register call in onInitView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers events to this method on the main thread.
     */
    public void onEventMainThread(ActionEvent action) {
        switch (action.getEventType()) {
            case UPDATE_VIEW_PAGER:
                // The event message must be an Integer carousel position.
                mTopHorViewGroup.setCurrentPosition((Integer) action.getMessage());
                break;
            case TRADE_SUCCESS:
                getData();
                break;
            case LOGIN_IN:
                // Reloads after a login event only if an account is actually logged in.
                if (AccountManager.getInstance().isHasLogin(ShopDetailActivity.this)) {
                    getData();
                }
                break;
            case WAYS_TO_CONVERT:
                //加这么一句就可以定位到Target View
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The target is 50 dp plus the product info and picture layout heights,
                        // the offset of the section below them.
                        int y = ViewUtils.dip2px(ShopDetailActivity.this, 50f) + mProductInfoLayout.getMeasuredHeight() + mPictureLayout.getMeasuredHeight();
                        mScrollView.smoothScrollTo(0, y);
                    }
                });
                break;
        }
    }

    /**
     * Parses the quantity text; non-numeric text throws NumberFormatException.
     */
    public int getCurrentBuyCount() {
        return Integer.parseInt(mGoodsCountView.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so it can finish the share flow started from the
        // bottom bar.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
