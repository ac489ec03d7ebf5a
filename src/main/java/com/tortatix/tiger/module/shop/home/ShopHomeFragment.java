/*
 * Builds the shop home screen from one store-home download and keeps it current. onCreateView
 * binds the views, registers on the EventBus, sets up listeners and starts GetStoreHomeTask, which
 * fetches the data in the background. On return the task fills the banner carousel, then sorts the
 * sections into promotion products, game gift subscriptions and peripheral products, showing or
 * hiding each block. Pull-down, login, logout and subscribe-refresh events all repeat the same
 * fetch. GameSubscribeTask subscribes to a game from the gift grid and updates that row. The fetch
 * results and the click listeners share fields such as the category ids and gift game list, so a
 * click always uses the values from the latest fetch.
 */
package com.tortatix.tiger.module.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.syvetro.util.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.ObservableScrollView;
import com.tortatix.tiger.common.ui.bgabanner.BGABanner;
import com.tortatix.tiger.common.ui.recyclerview.manager.FullyGridLayoutManager;
import com.tortatix.tiger.common.ui.recyclerview.view.GridSpacingItemDecoration;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.home.adapter.ActProductAdapter;
import com.tortatix.tiger.module.shop.home.adapter.AroundProductAdapter;
import com.tortatix.tiger.module.shop.home.adapter.GameGiftAdapter;
import com.tortatix.tiger.module.shop.home.bean.ProductBean;
import com.tortatix.tiger.module.shop.home.bean.StoreHomeBannerBean;
import com.tortatix.tiger.module.shop.home.bean.StoreHomeBean;
import com.tortatix.tiger.module.shop.home.bean.StoreHomeGameBean;
import com.tortatix.tiger.module.shop.home.bean.StoreHomeSectionBean;
import com.tortatix.tiger.module.shop.home.bean.SubscribeGameBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ImageUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShopHomeFragment extends BaseFragment {
    @ViewMapping(id = R.id.ptr_layout)
    private PtrFrameLayout mPtrLayout;
    @ViewMapping(id = R.id.scrollView)
    private ObservableScrollView mScrollView;
    @ViewMapping(id = R.id.title_layout)
    private View mTitleLayout;
    @ViewMapping(id = R.id.banner_layout)
    private RelativeLayout mBannerLayout;
    @ViewMapping(id = R.id.banner)
    private BGABanner mBanner;
    @ViewMapping(id = R.id.page)
    private TextView mPage;
    @ViewMapping(id = R.id.act_product_layout)
    private LinearLayout mActProductLayout;
    @ViewMapping(id = R.id.act_product_recyclerview)
    private RecyclerView mActProductRecyclerView;
    @ViewMapping(id = R.id.game_gift_layout)
    private LinearLayout mGameGiftLayout;
    @ViewMapping(id = R.id.game_gift)
    private TextView mGameGift;
    @ViewMapping(id = R.id.game_gift_list)
    private RecyclerView mGameGiftRecycylerView;
    @ViewMapping(id = R.id.around_game_layout)
    private LinearLayout mAroundGameLayout;
    @ViewMapping(id = R.id.around_game)
    private TextView mAroundGame;
    @ViewMapping(id = R.id.around_game_list)
    private RecyclerView mAroundGameRecyclerView;

    /**
     * All three adapters are rebuilt on each fetch that has data for their section. onResume and
     * GameSubscribeTask also read mGameGiftAdapter, and it stays null until a fetch returns gift
     * items.
     */
    private GameGiftAdapter mGameGiftAdapter;
    private AroundProductAdapter mAroundGameAdapter;
    private ActProductAdapter mActProductAdapter;
    /**
     * Each gift section replaces this list. It is then handed to GameGiftBagActivity and searched
     * to find the position of a tapped gift item.
     */
    private ArrayList<StoreHomeGameBean> mGameGiftGameList;
    /**
     * Push-enabled state as last seen. onResume compares it with the current state to catch a
     * change made while the screen was away, for example in the settings screen that the subscribe
     * button opens.
     */
    private boolean mPushOpened;

    /**
     * These category ids come from the latest gift and peripheral sections. They keep their old
     * values when a later fetch lacks that section, and they stay 0 if no such section has arrived
     * yet.
     */
    private int mGameGiftCateId;
    private int mAroundGameCateId;

    /**
     * dealWithData replaces mBannerList with the server list, which may be null. mBannerView holds
     * one blank image view per banner and is rebuilt on every fill.
     */
    List<StoreHomeBannerBean> mBannerList = new ArrayList<>();
    List<View> mBannerView = new ArrayList<>();

    /**
     * Created on the first getData call and shared by both background tasks.
     */
    private ShopDownloader mShopDownloader;
    /**
     * The section headers get this listener in dealWithSectionList, so it must exist before any
     * fetch completes. onCreateView guarantees this by calling initListener before getData.
     */
    private NoDoubleClickListener mNoDoubleClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, so the root layout's layout_ attributes are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_shop_home, null, false);

        // Binding must come first, because initListener and the later tasks use the mapped views.
        ViewMappingUtils.mapView(this, view);

        // Paired with the unregister in onDestroy. Events reach onEventMainThread by EventBus's
        // naming convention for delivery on the main thread.
        EventBus.getDefault().register(this);

        initListener();

        // Records the starting push state so that onResume can detect a change.
        mPushOpened = Utils.isPushOpend(mActivity.getApplicationContext());

        getData();

        return view;
    }

    private void initListener() {
        // A pull-down reuses getData, so a manual refresh and the first load follow one path.
        ViewUtils.initPtrFrameLayout(mActivity, mPtrLayout, new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });

        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The title bar fades in as the page scrolls. With a 100 px title, y = 50 gives
                // alpha 0.5, and y = 200 gives a ratio of 2.0, which is clamped to 0.9.
                float ratio = y * 1.0f / mTitleLayout.getHeight();
                // The cap at 0.9 means the title bar never becomes fully opaque.
                float alpha = ratio > 0.9f ? 0.9f : ratio;
                mTitleLayout.setAlpha(alpha);
            }
        });

        mNoDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // One listener serves several views and picks its action by view id.
                switch (view.getId()) {
                    case R.id.iconLeft:
                    case R.id.productTitleLeft:
                    case R.id.productSloganLeft:
                    case R.id.iconRightUp:
                    case R.id.nameLeft:
                    case R.id.iconRightMiddle:
                    case R.id.iconRightDown:
                        // Product cells are expected to carry their ProductBean under the
                        // R.id.bean tag. A view with no tag does nothing.
                        ProductBean bean = (ProductBean) view.getTag(R.id.bean);
                        if (bean != null) {
                            startActivity(ShopDetailActivity.getStartIntent(mActivity, bean.getProductId()));
                            DfgaUtils.uploadEvent(getContext(),"sc_shouye_libao_%s",String.valueOf(bean.getProductId()));
                        }
                        break;
                    // The "more" header opens the gift bag screen with the latest category id and
                    // game list but no position. The item click further below adds a position.
                    case R.id.game_gift:    //游戏礼包
                        Intent intent = GameGiftBagActivity.getGameGiftBagIntent(mActivity,
                                String.valueOf(mGameGiftCateId),
                                "游戏礼包",mGameGiftGameList);
                        startActivity(intent);
                        DfgaUtils.uploadEvent(getContext(),"sc_libao_gengduo");
                        break;
                    case R.id.around_game://周边
                        // Opens the peripheral category with a subcategory of 0L and a fixed
                        // title.
                        Intent aroundIntent = ShopProductsActivity.getCateIntent(mActivity, mAroundGameCateId,
                                0L, "周边");

                        startActivity(aroundIntent);
                        DfgaUtils.uploadEvent(getContext(),"sc_zhoubian_gengduo");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void getData() {
        // The downloader is obtained lazily here, once mActivity is available. Later calls reuse
        // it.
        if (mShopDownloader == null) {
            mShopDownloader = ShopDownloader.getInstance(mActivity);
        }
        // Each call starts a new GetStoreHomeTask. The network request runs in doInBackground and
        // the views are updated in onPostExecute.
        AsyncTaskUtils.executeTask(new GetStoreHomeTask());
    }

    @Override
    public void onResume() {
        super.onResume();
        // If push was toggled while away, every gift row is redrawn. mPushOpened is updated only
        // inside the adapter check, so when no gift grid exists yet the difference stays pending
        // and is checked again on the next resume.
        if (mPushOpened != Utils.isPushOpend(mActivity.getApplicationContext())) {
            if (mGameGiftAdapter != null) {
                mPushOpened = Utils.isPushOpend(mActivity.getApplicationContext());
                mGameGiftAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView, so the fragment stops receiving events once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Login, logout and subscribe-refresh events each reload the whole page through
     * mPtrLayout.autoRefresh, which shows the refresh state and goes through the refresh handler
     * set up in initListener. Other event types are ignored.
     */
    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            case LOGIN_IN:
            case LOGIN_OUT:
                mPtrLayout.autoRefresh();
                break;
            case REFRESH_SUBSCRIBE:
                mPtrLayout.autoRefresh();
                break;
        }
    }

    private class GetStoreHomeTask extends PriorityAsyncTask<Void, Void, Result<StoreHomeBean>> {

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
        }

        @Override
        protected Result<StoreHomeBean> doInBackground(Void... params) {
            // Runs off the main thread. A null Result or a null payload is treated as failure in
            // onPostExecute.
            return mShopDownloader.getStoreHome();
        }

        @Override
        protected void onPostExecute(Result<StoreHomeBean> result) {
            super.onPostExecute(result);

            // If the fragment is detached or its activity is gone or finishing, no view is
            // touched.
            if (isDetached() || getActivity() == null || getActivity().isFinishing())	return;

            // The refresh indicator is stopped before the result is checked, so a failed fetch
            // also ends the spinner.
            if (mPtrLayout.isRefreshing()) {
                mPtrLayout.refreshComplete();
            }

            // On failure only a toast is shown, and content from an earlier successful fetch stays
            // on screen.
            if (result == null || result.getResult() == null) {
                ToastManager.getInstance().makeToast(R.string.get_store_home_error, true);
                return;
            }

            dealWithData(result.getResult());
        }

        private void dealWithData(@NonNull StoreHomeBean storeHome) {
            // The field is replaced before fillBanner reads it. A null list makes fillBanner hide
            // the banner block.
            mBannerList = storeHome.getBannerList();

            fillBanner();

            dealWithSectionList(storeHome.getSectionContentList());
        }

        /**
         * 填充Banner
         */
        private void fillBanner() {
            // An empty or null list hides the banner area. Otherwise the carousel is rebuilt from
            // scratch.
            if (mBannerList != null && mBannerList.size() > 0) {
                ViewUtils.showView(mBannerLayout);

                // The page label starts at index 1 of the banner count, because the carousel opens
                // on its first item.
                mPage.setText(getResources().getString(R.string.page_index, 1, mBannerList.size()));
                mBanner.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                        StoreHomeBannerBean bannerBean = (StoreHomeBannerBean) model;
                        // Each item view is one of the SimpleDraweeViews created below, which is
                        // why the cast holds. The model is the matching StoreHomeBannerBean.
                        ImageUtils.getBannerPhoto((SimpleDraweeView) itemView, bannerBean.getImgUrl());
                    }
                });

                // Clearing first keeps exactly one view per banner across refreshes, so the view
                // list and the data list passed to setData stay the same length.
                mBannerView.clear();
                for (int i = 0; i < mBannerList.size(); i++) {
                    SimpleDraweeView view = new SimpleDraweeView(getActivity());
                    mBannerView.add(view);
                }
                mBanner.setData(mBannerView, mBannerList, null);
                // Autoplay is only turned on when there is something to rotate: 1 banner leaves it
                // off, 3 banners turn it on.
                if (mBannerList.size() < 2) {
                    mBanner.setAutoPlayAble(false);
                } else {
                    mBanner.setAutoPlayAble(true);
                }

                mBanner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                        // The click reads mBannerList at click time, so the position indexes the
                        // latest list.
                        clickBannerEvent(mBannerList.get(position));
                    }
                });
                // The built-in indicator is hidden because the mPage text shows the position
                // instead.
                mBanner.hideIndicator();

                mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // The carousel position is zero-based, so the second page (position 1) of
                        // 4 is shown with index 2 and total 4.
                        mPage.setText(getResources().getString(R.string.page_index, position+1, mBannerList.size()));
                    }

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            } else {
                ViewUtils.goneView(mBannerLayout);
            }
        }

        /**
         * 处理点击Banner之后的事件
         */
        private void clickBannerEvent(StoreHomeBannerBean bean) {
            // Banner types 1 to 5 each build an intent for a different screen and log their own
            // event. Any other type leaves intent null, so nothing is started.
            if (bean == null)   return;
            Intent intent = null;

            int bannerType = bean.getType();
            switch (bannerType) {
                case 1://贴子
                    // A missing post id falls back to "0" before it is parsed as an int.
                    intent = PostDetailActivity.getLaunchIntent(mActivity,
                            Integer.parseInt(bean.getTid()==null ? "0" : bean.getTid()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    DfgaUtils.uploadEvent(getContext(),"sc_guanggao_tiezi_%s",
                            bean.getTid() == null ? "0" : bean.getTid());
                    break;
                case 2://资讯
                    String url = bean.getUrl();
                    // The information screen gets the banner URL with a fixed title and empty
                    // extra strings. PARAM_LOAD_URL asks it to load that URL.
                    intent = InformationDetailActivity.getStartIntent(mActivity,
                            url, "资讯详情", "", "", "");
                    intent.putExtra("PARAM_LOAD_URL", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    DfgaUtils.uploadEvent(getContext(),"sc_guanggao_zixun");
                    break;
                case 3://商品
                    intent = ShopDetailActivity.getStartIntent(mActivity,
                            Long.parseLong(bean.getProductId() == null ? "0" : bean.getProductId()));

                    DfgaUtils.uploadEvent(getContext(),"sc_guanggao_shangpin_%s",
                            bean.getProductId() == null ? "0" : bean.getProductId());
                    break;
                case 4://商店
                    long cateId = bean.getCateId();
                    long subCateId = bean.getSubCateId();

                    // Opens a product list filtered by both category and subcategory.
                    intent = ShopProductsActivity.getCateIntent(mActivity, cateId, subCateId);

                    DfgaUtils.uploadEvent(getContext(),"sc_guanggao_fenleishangpinliebiao_%s_%s",
                            String.valueOf(cateId), String.valueOf(subCateId));
                    break;
                case 5://游戏商店
                    long gameCateId = bean.getCateId();
                    long gameId = bean.getGameId();
                    // Opens a product list filtered by category and game.
                    intent = ShopProductsActivity.getGameIntent(mActivity, gameCateId,  gameId);

                    DfgaUtils.uploadEvent(getContext(),"sc_guanggao_youxishangpinliebiao_%s_%s",
                            String.valueOf(gameCateId), String.valueOf(gameId));
                    break;
                default:
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }
        }

        private void dealWithSectionList(List<StoreHomeSectionBean> list) {
            // With no sections, all three blocks are hidden. The adapters and category fields from
            // an earlier fetch are left as they were.
            if (list == null || list.size() <= 0) {
                ViewUtils.goneView(mActProductLayout);
                ViewUtils.goneView(mGameGiftLayout);
                ViewUtils.goneView(mAroundGameLayout);
                return;
            }

            List<ProductBean> productList = new ArrayList<>();
            List<ProductBean> aroundProductList = new ArrayList<>();
            // giftList is final because the subscribe listener below captures it and indexes it by
            // position.
            final List<SubscribeGameBean> giftList = new ArrayList<>();

            /**
             * 添加到不同的集合当中
             */
            for (StoreHomeSectionBean bean : list) {
                // Each section goes to the first bucket whose check it passes, and other kinds are
                // skipped. Product and peripheral sections add up. Each gift section resets
                // mGameGiftGameList but adds to giftList, and the category ids take the last
                // matching section's value.
                if (bean.isProduct()) {
                    //促销活动
                    productList.addAll(bean.getSectionContent().getProducts());
                } else if (bean.isGift()) {
                    //游戏礼包
                    mGameGiftCateId = bean.getSectionContent().getCateId();
                    mGameGiftGameList = new ArrayList<>();
                    mGameGiftGameList.addAll(bean.getSectionContent().getGameList());
                    giftList.addAll(bean.getSectionContent().getSubscribeGameBeanList());
                } else if (bean.isAround()) {
                    //周边
                    mAroundGameCateId = bean.getSectionContent().getCateId();
                    aroundProductList.addAll(bean.getSectionContent().getProducts());
                }
            }

            if (productList != null && productList.size() > 0) {
                ViewUtils.showView(mActProductLayout);

                LogUtils.d(TAG, "productList size--------" + productList.size());
                // The promotion adapter is rebuilt on every fetch and shown as a horizontal list.
                mActProductAdapter = new ActProductAdapter(mActivity, productList,
                        new OnRecyclerViewItemClickListener<ProductBean>() {
                            @Override
                            public void onItemClick(View view, ProductBean bean) {
                                if (bean != null) {
                                    Intent intent = ShopDetailActivity
                                            .getStartIntent(mActivity, bean.getProductId());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mActivity.startActivity(intent);

                                    DfgaUtils.uploadEvent(getContext(),"sc_huodong_%s",
                                            String.valueOf(bean.getProductId()));
                                }
                            }
                        });
                mActProductRecyclerView.setAdapter(mActProductAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
                mActProductRecyclerView.setLayoutManager(linearLayoutManager);
            } else {
                ViewUtils.goneView(mActProductLayout);
            }


            if (giftList != null && giftList.size() > 0) {
                ViewUtils.showView(mGameGiftLayout);
                // The header opens the full gift bag screen through the shared listener.
                mGameGift.setOnClickListener(mNoDoubleClickListener);

                mGameGiftAdapter = new GameGiftAdapter(mActivity, giftList,
                        new OnRecyclerViewItemClickListener<SubscribeGameBean>() {
                            @Override
                            public void onItemClick(View view, SubscribeGameBean bean) {
                                // The event is uploaded before the null check, so a click with no
                                // bean is still counted.
                                DfgaUtils.uploadEvent(getActivity()
                                        .getApplicationContext(),"sq_zhuti_zhutimingcheng_gameid");
                                // The position is 1-based and counts the games before the match.
                                // For games A, B, C and a click on B it ends at 2. If no id
                                // matches, it ends at the list size plus one.
                                int position = 1;

                                if (bean == null)   return;
                                /**
                                 * 查找到位置
                                 */
                                for (StoreHomeGameBean gameBean : mGameGiftGameList) {
                                    // The stored id is a String, so the tapped bean's long id is
                                    // converted before the comparison.
                                    if (gameBean.getGameId().equals(String.valueOf(bean.getGameId()))) {
                                        break;
                                    } else {
                                        position ++;
                                    }
                                }
                                Intent intent = GameGiftBagActivity.getGameGiftBagIntent(mActivity,
                                        String.valueOf(mGameGiftCateId),
                                        "游戏礼包",mGameGiftGameList,position);
                                startActivity(intent);
                            }
                        });

                mGameGiftAdapter.setOnSubscribeClickListener(new GameGiftAdapter.OnSubscribeClickListener() {
                    @Override
                    public void onSubscribeClick(int position, boolean subscribed) {
                        // An already subscribed row opens the app's system settings instead of
                        // subscribing again.
                        if (subscribed) {
                            Utils.startApplicationDetailsSettings(mActivity);
                        } else {
                            // A user who is not logged in gets the login screen and must tap
                            // again. A login event later refreshes the whole page.
                            if (!AccountManager.getInstance().isHasLogin(getActivity())) {
                                UserUtils.showLoginSDKWithoutCallback(getActivity());
                                return;
                            }
                            // The position indexes giftList, the list this adapter was built with,
                            // and the task carries that row's id and name.
                            if (giftList.get(position) != null) {
                                AsyncTaskUtils.executeTask(
                                        new GameSubscribeTask(position, giftList.get(position).getGameId(),
                                                giftList.get(position).getGameName()));
                            }
                        }
                    }
                });

                mGameGiftRecycylerView.setAdapter(mGameGiftAdapter);
                // Three columns with vertical scrolling turned off, so the grid scrolls with the
                // outer ObservableScrollView and not on its own.
                FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(mActivity, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                // A layout manager exists only after the first build. Adding the decoration only
                // when it is missing keeps refreshes from stacking extra spacing.
                if (mGameGiftRecycylerView.getLayoutManager() == null) {
                    mGameGiftRecycylerView.addItemDecoration(new GridSpacingItemDecoration(LayoutUtils.GetPixelByDIP(mActivity, 5),
                            LayoutUtils.GetPixelByDIP(mActivity, 5), 3));
                }
                mGameGiftRecycylerView.setLayoutManager(layoutManager);
            } else {
                ViewUtils.goneView(mGameGiftLayout);
            }

            if (aroundProductList != null && aroundProductList.size() > 0) {
                ViewUtils.showView(mAroundGameLayout);
                mAroundGame.setOnClickListener(mNoDoubleClickListener);

                mAroundGameAdapter = new AroundProductAdapter(mActivity, aroundProductList,
                        new OnRecyclerViewItemClickListener<ProductBean>() {
                            @Override
                            public void onItemClick(View view, ProductBean bean) {
                                if (bean != null) {
                                    Intent intent = ShopDetailActivity.getStartIntent(mActivity, bean.getProductId());
                                    // Unlike the promotion items, peripheral items pass PARAM_TYPE
                                    // 1 to the detail screen.
                                    intent.putExtra("PARAM_TYPE", 1);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mActivity.startActivity(intent);

                                    DfgaUtils.uploadEvent(getContext(),"sc_shouye_zhoubian_%s",
                                            String.valueOf(bean.getProductId()));
                                }
                            }
                        });
                mAroundGameRecyclerView.setAdapter(mAroundGameAdapter);
                // Two columns, not scrolling on their own. The spacing is 5 dp and 10 dp, added
                // only on the first build for the same reason as the gift grid.
                FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(mActivity, 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };

                if (mAroundGameRecyclerView.getLayoutManager() == null) {
                    mAroundGameRecyclerView.addItemDecoration(new GridSpacingItemDecoration(LayoutUtils.GetPixelByDIP(mActivity, 5),
                            LayoutUtils.GetPixelByDIP(mActivity, 10), 2));
                }
                mAroundGameRecyclerView.setLayoutManager(gridLayoutManager);
            } else {
                ViewUtils.goneView(mAroundGameLayout);
            }
        }
    }

    /**
     * Subscribes to one game and then updates the gift row at the stored position. The position,
     * id and name are captured when the user taps.
     */
    private class GameSubscribeTask extends PriorityAsyncTask<Void, Void, Result> {
        private int position;
        private long gameId;
        private String gameName;

        public GameSubscribeTask(int position, long gameId, String gameName) {
            this.position = position;
            this.gameId = gameId;
            this.gameName = gameName;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
        }
        @Override
        protected Result doInBackground(Void... params) {
            // The request is sent with this game's id.
            return mShopDownloader.gameSubscription(gameId, 1);
        }
        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // Stops before touching views or dialogs if the fragment or its activity is going
            // away.
            if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;

            // Only Result.OK counts as success. Any other code, or a null result, goes to the
            // failure toast.
            if (result != null && result.getCode() == Result.OK) {
                DfgaUtils.uploadEvent(getActivity().getApplicationContext(),"sq_dingyuechenggong_gameid");

                // Push state is read once and marked final so that both the dialog text and the
                // button action below use the same value.
                final boolean openPush = Utils.isPushOpend(mActivity);
                if (mGameGiftAdapter != null) {
                    // The row is marked subscribed only if the position is still inside the
                    // adapter's list, which guards against a refresh having replaced that list.
                    // The row is redrawn either way.
                    if (mGameGiftAdapter.getSubscribeGameBeanList() != null
                            && mGameGiftAdapter.getSubscribeGameBeanList().size() > position) {
                        mGameGiftAdapter.getSubscribeGameBeanList().get(position).setSubscribed(1);
                    }
                    mGameGiftAdapter.notifyItemChanged(position);
                }
                // The success text names the game. When push is off, it uses the variant that asks
                // the user to enable push, and the button then opens app settings.
                CustomDialog.createOneButtonDialogWithExit(mActivity, getString(R.string.subscribe_success),
                        getString(openPush ? R.string.subscribe_success_info
                                : R.string.subscribe_success_open_push_info, gameName),
                        getString(R.string.all_right),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!openPush) {
                                    Utils.startApplicationDetailsSettings(mActivity);
                                }
                            }
                        }).show();
            } else {
                // The server's message is shown if it is non-empty. Otherwise the generic
                // subscribe-failure text is used.
                ToastManager.getInstance().makeToast(
                        result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : getString(R.string.subscribe_fail),
                        false);
            }
        }
    }
}
