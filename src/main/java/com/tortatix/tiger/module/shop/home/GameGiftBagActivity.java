/*
 * Shows gift-bag product lists for a category on a tabbed pager, with one tab per game from the
 * launching intent plus a leading "all" tab, and adds a search bar above it. Callers build the
 * intent with getGameGiftBagIntent, and onInitView reads the same extras back before initGameList
 * builds the pager from them. Every page is a ShopProductListFragment, which can read the category
 * id and tab list through getCateId and getGameList. Search text leaves the screen as an EventBus
 * event rather than a direct call to a page.
 */
package com.tortatix.tiger.module.shop.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.shop.ShopProductListFragment;
import com.tortatix.tiger.module.shop.home.bean.StoreHomeGameBean;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ViewMapping(id = R.layout.activity_game_gift_bag)
public class GameGiftBagActivity extends BaseActivity {

    /**
     * Intent extra keys written by getGameGiftBagIntent and read in onInitView; changing a key on
     * one side only leaves the fields null or 0.
     */
    private static final String PARAM_CATEID = "PARAM_CATEID";
    private static final String PARAM_CATENAME = "PARAM_CATENAME";
    private static final String PARAM_GAMELIST = "PARAM_GAMELIST";
    private static final String PARAM_INDEX = "PARAM_INDEX";

    @ViewMapping(id = R.id.viewpager)
    private ViewPager mViewpager;
    @ViewMapping(id = R.id.tab)
    private SmartTabLayout mSmartTabLayout;

    @ViewMapping(id = R.id.titleTextView)
    private TextView mTitleTextView;

    @ViewMapping(id = R.id.top_rightBtn)
    private TextView mTopRightBtn;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturn;

    @ViewMapping(id = R.id.search)
    private EditText mSearch;

    @ViewMapping(id = R.id.cancel)
    private TextView mCancel;

    @ViewMapping(id = R.id.search_layout)
    private RelativeLayout mSearchLayout;

    private String mCateId;
    private String mCateName;
    /**
     * Null when the intent carried no list, in which case no tabs are built at all.
     */
    private ArrayList<StoreHomeGameBean> mGameList;
    /**
     * Defaults to 0 when the extra is absent, and is applied after the "all" entry is inserted, so
     * 0 selects the "all" tab and 1 the first game.
     */
    private int mIndex;

    /**
     * One listener serves every clickable view here and branches on the view id.
     */
    private NoDoubleClickListener mNoDoubleClickListener;
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initView();
        mCateId = getIntent().getStringExtra(PARAM_CATEID);
        mCateName = getIntent().getStringExtra(PARAM_CATENAME);
        mGameList = getIntent().getParcelableArrayListExtra(PARAM_GAMELIST);
        mIndex = getIntent().getIntExtra(PARAM_INDEX, 0);
        // Must run after the extras are read, since it depends on mGameList and mIndex.
        initGameList();
    }

    private void initView() {
        mNoDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Ids with no case, such as search_layout registered below, do nothing, so taps on
                // the bar's background are swallowed instead of reaching views behind it.
                switch(v.getId()){
                    case R.id.top_return:
                        finish();
                        break;
                    case R.id.top_rightBtn:
                        ViewUtils.showView(mSearchLayout);
                        // The field is focused before the keyboard is requested so typing goes
                        // into the search box.
                        mSearch.requestFocus();
                        ViewUtils.showKeyboard(getApplicationContext());
                        DfgaUtils.uploadEvent(getApplicationContext(), "sc_liebiao_libao_sousuo");
                        break;
                    case R.id.cancel:
                        // Cancel hides the bar and keyboard but does not show the tab strip again
                        // if an earlier search hid it.
                        ViewUtils.goneView(mSearchLayout);
                        ViewUtils.hideKeyboard(mSearchLayout);
                        break;
                }
            }
        };
        ViewUtils.showView(mTopReturn);
        mTopReturn.setOnClickListener(mNoDoubleClickListener);
        mTopRightBtn.setOnClickListener(mNoDoubleClickListener);
        mCancel.setOnClickListener(mNoDoubleClickListener);
        mSearchLayout.setOnClickListener(mNoDoubleClickListener);
        mTitleTextView.setText("游戏礼包");
        mTopRightBtn.setBackgroundResource(R.drawable.icon_shop_search);
        // Sizes the search icon to a 17 dp square, converted to pixels for the device's density.
        ViewGroup.LayoutParams params = mTopRightBtn.getLayoutParams();
        params.width = ViewUtils.dip2px(getApplicationContext(), 17f);
        params.height = ViewUtils.dip2px(getApplicationContext(), 17f);
        mTopRightBtn.setLayoutParams(params);

        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty input shows a toast and keeps the bar open, yet still consumes the key
                    // press. Text made only of spaces is not empty here and gets posted.
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        ToastManager.getInstance().makeToast(R.string.input_keyword, true);
                    } else {
                        // Switches to page 0, the "all" tab, and hides the tab strip before
                        // posting, so the results appear in that single list.
                        mViewpager.setCurrentItem(0);
                        mSmartTabLayout.setVisibility(View.GONE);
                        ViewUtils.goneView(mSearchLayout);
                        ActionEvent<String> searchEvent = new ActionEvent<>(ActionType.GAME_GIFT_BAG_SEARCH);
                        searchEvent.setMessage(v.getText().toString());
                        EventBus.getDefault().post(searchEvent);
                        ViewUtils.hideKeyboard(mSearch);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initGameList() {
        if (mGameList != null) {
            // Prepend an "all" tab ahead of the individual games
            StoreHomeGameBean all = new StoreHomeGameBean("0", "全部");
            // Every tab index maps to the same position in mGameList, so after this insert the
            // "all" entry sits at 0 and each game moves up by one. The list from the intent is
            // copied first, so getGameList() returns the copy with the "all" entry included.
            mGameList = new ArrayList<>(mGameList);
            mGameList.add(0, all);

            FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
            // Tabs follow mGameList order and are titled by game name. All of them use the same
            // fragment class with no arguments, so pages differ only by what they read from this
            // activity.
            for (StoreHomeGameBean item : mGameList) {
                creator.add(item.getGameName(), ShopProductListFragment.class);
            }

            FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
            mViewpager.setAdapter(pagerAdapter);
            mSmartTabLayout.setViewPager(mViewpager);
            // Set after the adapter and tab strip are attached so the index is checked against the
            // real tab count. The listener is added afterwards, so this first selection is not
            // reported.
            mViewpager.setCurrentItem(mIndex);
            mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The position indexes mGameList directly because the tabs were created from
                    // it in the same order. The "all" entry with id "0" and games with an empty id
                    // send no event.
                    String gameId = mGameList.get(position).getGameId();
                    if (!TextUtils.isEmpty(gameId) && !"0".equals(gameId)) {
                        DfgaUtils.uploadEvent(getApplicationContext(), "sc_liebiao_libao_%s", gameId);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Starts on index 0, which is the "all" tab.
     */
    public static Intent getGameGiftBagIntent(@NonNull Context context, String cateId, String cateName, ArrayList<StoreHomeGameBean> gameList) {
        return getGameGiftBagIntent(context, cateId, cateName, gameList, 0);
    }

    public static Intent getGameGiftBagIntent(@NonNull Context context, String cateId, String cateName, ArrayList<StoreHomeGameBean> gameList, int index) {
        Intent intent = new Intent(context, GameGiftBagActivity.class);
        intent.putExtra(PARAM_CATEID, cateId);
        intent.putExtra(PARAM_CATENAME, cateName);
        // The list travels as parcelables, so the activity gets back a rebuilt list rather than
        // the caller's object.
        intent.putParcelableArrayListExtra(PARAM_GAMELIST, gameList);
        intent.putExtra(PARAM_INDEX, index);
        return intent;
    }

    public String getCateId() {
        return mCateId;
    }

    /**
     * Returns null before initGameList has run or when the intent held no list.
     */
    public ArrayList<StoreHomeGameBean> getGameList() {
        return mGameList;
    }
}
