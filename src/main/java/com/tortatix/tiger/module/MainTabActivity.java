/*
 * Hosts the app's four main screens as tab fragments (first page, forum, shop, personal center) in
 * one container, switching by fragment tag with hide and show inside one transaction while keeping
 * the bottom buttons' selected state and red dots in step. The selected tag in mCurrentTab is the
 * state everything shares: it is saved with the instance state, restored on recreation, used to
 * deselect the previous button and used by the back key to ask the visible fragment to go back
 * first. On creation it reads a focused game id from the intent, picks the tab from saved state or
 * the tab-index extra, then starts background requests for a game notice, global config and forum
 * common parameters. A notice becomes a dialog only when it has not expired and the shown-notice
 * history kept as JSON in shared preferences does not suppress it. Leaving the app takes two back
 * presses within two seconds.
 */
package com.tortatix.tiger.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.integralblue.httpresponsecache.compat.java.util.concurrent.TimeUnit;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.Constants;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.forum.bean.BBSCommonParam;
import com.tortatix.tiger.module.forum.fragment.ForumHomeFragment;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.home.bean.GameNoticeInfo;
import com.tortatix.tiger.module.home.bean.GlobalConfig;
import com.tortatix.tiger.module.home.fragment.FirstGamePageFragment;
import com.tortatix.tiger.module.home.net.GameDownloader;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.module.person.fragment.PersonCenterFragment;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.home.ShopHomeFragment;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.module.upgrade.util.UpgradeHelper;
import com.tortatix.tiger.push.PushUtil;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.FileUtils;
import com.tortatix.tiger.util.GsonUtils;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_main_tab)
public class MainTabActivity extends BaseActivity {

    /**
     * Tab tags are used both as FragmentManager tags and as the saved-state value; getTabIdByTag
     * maps them to indices 0 first page, 1 forum, 2 shop, 3 personal center.
     */
    public static final String F_FIRST_PAGE = "Fragment_Firstpage";
    public static final String F_FORUM = "Fragment_Forum";
    public static final String F_PERSONAL_CENTER = "Fragment_PersonalCenter";
    public static final String F_SHOP = "Fragment_Shop";
    /**
     * Bundle key under which mCurrentTab is saved and later read back in onCreate.
     */
    public static final String SAVE_TAB_KEY = "SAVE_TAB_KEY";
    /**
     * Intent extra carrying the tab index; getStartActivity sets it and taskIntent reads it,
     * treating a missing extra as 0.
     */
    public static final String TABINDEX = "tabIndex";
    private final String TAG = "MainTabActivity";
    @ViewMapping(id = R.id.forum_btn)
    private ImageView mForumBtn;
    @ViewMapping(id = R.id.forum_btn_reddot)
    private ImageView mForumBtnReddot;
    private FragmentManager mFragmentManager;
    /**
     * Only taskIntent sets this, so it stays null when the activity is rebuilt from saved state;
     * it is passed to each newly added fragment through addInitParams.
     */
    private Intent mIntent;
    @ViewMapping(id = R.id.mask_layer)
    private RelativeLayout mMaskLayer;
    @ViewMapping(id = R.id.my_btn)
    private ImageView mMyBtn;
    @ViewMapping(id = R.id.my_btn_reddot)
    private ImageView mMyBtnReddot;
    @ViewMapping(id = R.id.shop_btn_reddot)
    private ImageView mShopBtnRedDot;
    @ViewMapping(id = R.id.shop_btn)
    private ImageView mShopBtn;
    /**
     * Tag of the selected tab, written by changeTabSelectedState and by the restore in onCreate;
     * empty or null before the first selection.
     */
    public String mCurrentTab;
    @ViewMapping(id = R.id.first_page_btn)
    private ImageView mFirstPageBtn;
    @ViewMapping(id = R.id.leftbg)
    private ImageView mLeftBg;

    /**
     * Taken from the PARAM_FOCUS_GAME_ID extra in onCreate or from saveSelectedGameId; sent with
     * the notice request and the device info upload.
     */
    private String mSelectGameId;
    private String mSelectGameForumId;
    private String mSelectGameName;
    private String mBgUrl;

    /**
     * A non-empty URL is remembered and, when show is true, loaded with a transparent placeholder;
     * a false show or an empty URL clears the image to transparent, and changeTab passes null so
     * selecting any of the four tabs clears it.
     */
    public void updateBg(String imageUrl, boolean show) {
        if (!TextUtils.isEmpty(imageUrl)) {
            mBgUrl = imageUrl;
            if (show) {
                ImageLoader imageLoader = new ImageLoader.Builder().
                        placeHolder(android.R.color.transparent).build();
                LogUtils.d(TAG, "leftBgUrl------------" + mBgUrl);
                ImageLoaderUtils.getInstance().
                        loadImage(this, imageLoader, (mLeftBg), imageUrl);
            } else {
                mLeftBg.setImageDrawable(getResources().
                        getDrawable(R.color.transparent));
            }
        } else {
            mLeftBg.setImageDrawable(getResources().
                    getDrawable(R.color.transparent));
        }
    }

    public int getServicePid() {
        return mServicePid;
    }

    /**
     * Returns this so calls can be chained.
     */
    public MainTabActivity setServicePid(int servicePid) {
        this.mServicePid = servicePid;
        return this;
    }

    private int mServicePid;

    private BaseFragment mCurrentFragment;

    /**
     * Time of the back press that showed the exit toast; 0 means no press is pending.
     */
    private long mQuitTime = 0;

    //更新检测回调
    private UpgradeHelper.OnApkUpgradeChecked mOnApkUpgradChecked = new
            UpgradeHelper.OnApkUpgradeChecked() {
                // A forced close from the upgrade check finishes this activity; being on the
                // newest version needs no action.
                @Override
                public void onForceClose() {
                    finish();
                }

                @Override
                public void onNewestVersion() {
                }
            };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate reselect the same tab after the activity is recreated.
        outState.putString(SAVE_TAB_KEY, mCurrentTab);
    }


    /**
     * changeTab in onCreate uses mFragmentManager and the bound buttons, so this setup must have
     * run before that point.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {

        CustomDialog.showPrivacyDialog(this);
        ShareManager.getInstance(new WeakReference<Activity>(this).get()).register();
        mFragmentManager = getSupportFragmentManager();

        FileUtils.initFileDirs();
        AccountManager.getInstance().sdkValidate(mApp);

        // Wires the bottom buttons before any tab can be chosen by a click.
        setBottomActions();

        if (!Constants.FOR_GOOGLE_CHANNEL) {
            // 谷歌渠道不检查更新
            UpgradeHelper upgradeHelper = new UpgradeHelper(this, mOnApkUpgradChecked);
            upgradeHelper.start(false);
        }

        // Sets the personal-center red dot from the stored notify flags at startup.
        personNewNotify();
        PushUtil.startPush(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // The game id is replaced only when the extra is non-empty and differs from the current
        // one, and the forum id is read only together with it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("PARAM_FOCUS_GAME_ID"))) {
            if (!TextUtils.equals(mSelectGameId, getIntent().getStringExtra("PARAM_FOCUS_GAME_ID"))) {
                mSelectGameId = getIntent().getStringExtra("PARAM_FOCUS_GAME_ID");
                mSelectGameForumId = getIntent().getStringExtra("PARAM_FORUMID_BBS");
            }
        }

        // With saved state the tab comes from the saved tag, for example "Fragment_Shop" maps to 2
        // and changeTab(2) selects the shop; without it the intent decides.
        if (savedInstanceState != null) {
            mCurrentTab = savedInstanceState.getString(SAVE_TAB_KEY);
            changeTab(getTabIdByTag(mCurrentTab));
        } else {
            taskIntent(getIntent());
        }

        // These fetches start after a tab is chosen; postGameDeviceInfo uses the game id read from
        // the intent above.
        getGameNotice();
        getGlobalConfig();
        getBBSCommonParam();
        PushUtil.onOpenApp(this);

        Utils.postGameDeviceInfo(this, mSelectGameId);
    }

    /**
     * A failure to register is only printed; onDestroy unregisters.
     */
    private void registerEventBus() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null, empty or unknown tags all map to 0, so an unreadable saved tag falls back to the first
     * page.
     */
    public int getTabIdByTag(String tag) {
        if (!StringUtils.isNullOrEmpty(tag)) {
            if (TextUtils.equals(tag, F_FIRST_PAGE)) {
                return 0;
            } else if (tag.equals(F_PERSONAL_CENTER)) {
                return 3;
            } else if (tag.equals(F_FORUM)) {
                return 1;
            } else if (tag.equals(F_SHOP)) {
                return 2;
            }
            return 0;
        } else {
            return 0;
        }
    }

    // 切换选中卡片
    public void changeTab(int id) {
        // Ids 0 to 3 set their tag, upload an analytics event and clear the background; any other
        // id keeps the current tab, or the first page when none is set, with no event and no
        // background change. For example changeTab(7) while on the forum simply reselects the
        // forum.
        String currentTab = "";
        switch (id) {
            case 0:
                currentTab = F_FIRST_PAGE;
                DfgaUtils.uploadEvent(this, "dh_zhuanqu");
                updateBg(null, false);
                break;
            case 1:
                // 帖子栏
                currentTab = F_FORUM;
                DfgaUtils.uploadEvent(this, "dh_luntan");
                updateBg(null, false);
                break;
            case 2:
                // 商城
                currentTab = F_SHOP;
                DfgaUtils.uploadEvent(this, "dh_shangcheng");
                updateBg(null, false);
                break;
            case 3:
                currentTab = F_PERSONAL_CENTER;
                DfgaUtils.uploadEvent(this, "dh_wode");
                updateBg(null, false);
                break;
            default:
                if (!StringUtils.isNullOrEmpty(mCurrentTab)) {
                    currentTab = mCurrentTab;
                } else {
                    currentTab = F_FIRST_PAGE;
                }
                break;
        }

        // 切换选中卡片标识
        changeTabSelectedState(currentTab);
        // 选中一个标签页，显示对应的Fragment
        selectTab(currentTab);
    }

    /**
     * Reuses the fragment already registered under the tag, otherwise creates one from
     * getFragmentClass; the others are paused and hidden, then the chosen one is either added
     * under its tag or shown again. Hide and show do not move a fragment through its lifecycle, so
     * onPause and onResume are called by hand to mirror the switch.
     */
    private void selectTab(String tabTag) {
        mCurrentFragment = (BaseFragment) mFragmentManager.findFragmentByTag(tabTag);
        if (mCurrentFragment == null) {
            mCurrentFragment = (BaseFragment) Fragment.instantiate(MainTabActivity.this,
                    getFragmentClass(tabTag).getName());
        }

        if (mCurrentFragment == null) {
            return;
        }

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        resetAllShowState(tabTag, fragmentTransaction);
        LogUtils.e("tabActivity ", mCurrentFragment.isAdded() + ":" + (mCurrentFragment.getView()
                == null));
        // A fragment that is neither added nor has a view is new: it is added under its tag and
        // given the intent and application before the commit.
        if (!mCurrentFragment.isAdded() && mCurrentFragment.getView() == null) {
            fragmentTransaction.add(R.id.fragment_layout, mCurrentFragment, tabTag);
            mCurrentFragment.addInitParams(mIntent, mApp);
        } else {
            if (!mCurrentFragment.isVisible()) {
                mCurrentFragment.onResume();
            }
            fragmentTransaction.show(mCurrentFragment);
        }

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Committing with state loss allowed lets a switch run even after the state is saved, and
        // executing pending transactions applies it right away so the fragment is added or shown
        // when this method returns.
        fragmentTransaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    /**
     * 根据选中Tabs重置ui界面
     */
    private void resetAllShowState(String selectedTag, FragmentTransaction fragmentTransaction) {
        if (!TextUtils.equals(selectedTag, F_FIRST_PAGE)) {
            BaseFragment indexF = (BaseFragment) mFragmentManager
                    .findFragmentByTag(F_FIRST_PAGE);
            if (indexF != null) {
                indexF.onPause();
                fragmentTransaction.hide(indexF);
            }
        }

        if (!selectedTag.equals(F_PERSONAL_CENTER)) {
            BaseFragment personF = (BaseFragment) mFragmentManager
                    .findFragmentByTag(F_PERSONAL_CENTER);
            if (personF != null) {
                personF.onPause();
                fragmentTransaction.hide(personF);
            }
        }

        if (!selectedTag.equals(F_FORUM)) {
            BaseFragment forumHomeF = (BaseFragment) mFragmentManager
                    .findFragmentByTag(F_FORUM);
            if (forumHomeF != null) {
                forumHomeF.onPause();
                fragmentTransaction.hide(forumHomeF);
            }
        }

        if (!selectedTag.equals(F_SHOP)) {
            BaseFragment shopHomeF = (BaseFragment) mFragmentManager
                    .findFragmentByTag(F_SHOP);
            if (shopHomeF != null) {
                shopHomeF.onPause();
                fragmentTransaction.hide(shopHomeF);
            }
        }
    }

    /**
     * Maps a tab tag to the fragment class to create; an unknown tag returns null.
     */
    private Class<? extends Fragment> getFragmentClass(String tabTag) {
        if (TextUtils.equals(F_FIRST_PAGE, tabTag)) {
            return FirstGamePageFragment.class;
        } else if (tabTag.equals(F_FORUM)) {
            return ForumHomeFragment.class;
        } else if (tabTag.equals(F_SHOP)) {
            return ShopHomeFragment.class;
        } else if (tabTag.equals(F_PERSONAL_CENTER)) {
            return PersonCenterFragment.class;
        }

        return null;

    }

    // 改变标签文字，图片的颜色
    private void changeTabSelectedState(String newTab) {
        // The old button is deselected before mCurrentTab is overwritten, so this must run before
        // the new tag is stored.
        if (!StringUtils.isNullOrEmpty(mCurrentTab)) {
            if (TextUtils.equals(mCurrentTab, F_FIRST_PAGE)) {
                mFirstPageBtn.setSelected(false);
            } else if (mCurrentTab.equals(F_PERSONAL_CENTER)) {
                mMyBtn.setSelected(false);
            } else if (mCurrentTab.equals(F_FORUM)) {
                mForumBtn.setSelected(false);
            } else if (mCurrentTab.equals(F_SHOP)) {
                mShopBtn.setSelected(false);
            }
        }
        mCurrentTab = newTab;
        if (TextUtils.equals(mCurrentTab, F_FIRST_PAGE)) {
            mFirstPageBtn.setSelected(true);
        } else if (mCurrentTab.equals(F_PERSONAL_CENTER)) {
            mMyBtn.setSelected(true);
        } else if (mCurrentTab.equals(F_FORUM)) {
            mForumBtn.setSelected(true);
        } else if (mCurrentTab.equals(F_SHOP)) {
            // Selecting the shop records the current time in whole seconds (milliseconds divided
            // by 1000, truncated) with module value 2 and hides the shop red dot.
            mShopBtn.setSelected(true);
            SharedPreferencesManager.setModuleViewTime(this, 2, TimeUnit.MILLISECONDS.toSeconds
                    (System.currentTimeMillis()));
            mShopBtnRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the tab index, defaulting to 0; an intent from getStartActivity(context, 1) opens the
     * forum tab.
     */
    private void taskIntent(Intent intent) {
        mIntent = intent;
        int idIndex = 0;
        if (mIntent.hasExtra(TABINDEX)) {
            idIndex = mIntent.getIntExtra(TABINDEX, 0);
        }
        changeTab(idIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        taskIntent(intent);
    }

    /**
     * Logged-out users get no personal-center dot whatever the stored flags say.
     */
    public void personNewNotify() {
        if (AccountManager.getInstance().isHasLogin(this)) {
            boolean anyNotify = checkMyTabNew();
            showRedDot(3, anyNotify);
        } else {
            showRedDot(3, false);
        }
    }

    /**
     * Any one of the seven stored flags being true is enough; no stored object means false.
     */
    private boolean checkMyTabNew() {
        NotifyRedDot notifyRedDot =
                SharedPreferencesManager.getNotifyRedDot(getApplicationContext());
        if (notifyRedDot == null) {
            return false;
        }
        return notifyRedDot.isHas_new_pm() || notifyRedDot.isHas_new_invite() ||
                notifyRedDot.isBbs_new_prompt() || notifyRedDot.isBbs_new_giftcode()
                || notifyRedDot.isPlatform_message() || notifyRedDot.isUser_message() ||
                        notifyRedDot.isSafe_notify();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * onClick switches on the view id, not on the tags set below; the tag values just match the
     * tab indices.
     */
    private void setBottomActions() {
        View.OnClickListener onMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = (v.getId());
                switch (id) {
                    case R.id.first_page_btn:
                        changeTab(0);
                        break;
                    case R.id.my_btn:
                        changeTab(3);
                        break;
                    case R.id.forum_btn:
                        changeTab(1);
                        break;
                    case R.id.shop_btn:
                        changeTab(2);
                        break;
                }
            }
        };

        mFirstPageBtn.setTag(0);
        mFirstPageBtn.setOnClickListener(onMenuClickListener);
        mMyBtn.setTag(3);
        mMyBtn.setOnClickListener(onMenuClickListener);
        mForumBtn.setTag(1);
        mForumBtn.setOnClickListener(onMenuClickListener);
        mShopBtn.setTag(2);
        mShopBtn.setOnClickListener(onMenuClickListener);

    }

    /**
     * Id 1 is the forum dot, 2 the shop dot, 3 the personal-center dot; any other id, including 0,
     * changes nothing.
     */
    public void showRedDot(int id, boolean hasNew) {
        switch (id) {
            case 1:
                mForumBtnReddot.setVisibility(hasNew ? View.VISIBLE : View.GONE);
                break;
            case 2:
                mShopBtnRedDot.setVisibility(hasNew ? View.VISIBLE : View.GONE);
                break;
            case 3:
                mMyBtnReddot.setVisibility(hasNew ? View.VISIBLE : View.GONE);
                break;
        }
    }

    //如果最后一页不做处理则相应onKey，并用Toast提示
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible fragment gets the first chance to consume back. After that a first press, or
        // one more than 2000 ms after the last toast, shows the exit toast and records the time; a
        // press within 2000 ms exits. For example presses at t and t+1500 exit, while t and t+2500
        // show the toast again and restart the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().
                    findFragmentByTag(mCurrentTab);
            boolean handled = baseFragment.goBack();
            if (handled) {
                return true;
            }
            if (mQuitTime == 0L || System.currentTimeMillis() - mQuitTime > 2000L) {
                ToastManager.getInstance().makeToast(R.string.exit_app, true);
                mQuitTime = System.currentTimeMillis();
                return true;
            } else {
                // The exit path still falls through to super.onKeyDown below.
                IS_RUNNING = false;
                DfgaUtils.release(getApplicationContext());
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the intent whose tab index is read back by taskIntent.
     */
    public static Intent getStartActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, MainTabActivity.class);
        intent.putExtra(TABINDEX, type);
        return intent;
    }

    /**
     * EventBus calls this on the main thread for posted ActionEvents; logging out hides the
     * personal-center dot.
     */
    public void onEventMainThread(ActionEvent actionEvent) {
        switch (actionEvent.getEventType()) {
            case LOGIN_OUT:
                showRedDot(3, false);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the game and forum ids both in fields and in preferences, and resets the stored game
     * name so that setSelectGameName supplies it again.
     */
    public void saveSelectedGameId(String selectGameId, String selectGameForumId) {
        mSelectGameId = selectGameId;
        mSelectGameForumId = selectGameForumId;
        SharedPreferencesManager.saveSelectGameId(this, mSelectGameId);
        SharedPreferencesManager.saveSelectGameForumId(this, mSelectGameForumId);
        SharedPreferencesManager.saveSelectGameName(this, "");
    }

    public String getSelectGameForumId() {
        return mSelectGameForumId;
    }

    public String getSelectGameName() {
        return mSelectGameName;
    }

    public MainTabActivity setSelectGameName(String selectGameName) {
        this.mSelectGameName = selectGameName;
        SharedPreferencesManager.saveSelectGameName(this, selectGameName);
        return this;
    }

    public void getGameNotice() {
        AsyncTaskUtils.executeTask(new GetGameNoticeTask());
    }

    /**
     * doInBackground requests the notice for mSelectGameId; onPostExecute shows it only when the
     * result exists, has a valid code and carries a payload.
     */
    private class GetGameNoticeTask extends PriorityAsyncTask<Void, Void, Result<GameNoticeInfo>> {

        private Context mContext = MainTabActivity.this;

        public GetGameNoticeTask() {
        }

        @Override
        protected Result<GameNoticeInfo> doInBackground(Void... params) {
            return new GameDownloader(mContext).getGameNotice(mSelectGameId);
        }

        @Override
        protected void onPostExecute(Result<GameNoticeInfo> result) {
            if (result != null) {
                if (result.isHasReturnValidCode()) {
                    if (result.getResult() != null) {
                        showNotice(result.getResult());
                    }
                }
            }
            // Drops the activity reference once the task is done.
            mContext = null;
        }
    }

    private void showNotice(final GameNoticeInfo result) {
        // expire_time is in seconds, so it is scaled to milliseconds before the comparison; an
        // expire_time of 1,000 becomes 1,000,000 ms, and any current time past that skips the
        // notice.
        if ((System.currentTimeMillis() - result.getExpire_time() * 1000L) > 0) {
            return;
        }
        // History of notices already shown, parsed from JSON in preferences; it may be null when
        // nothing is stored.
        List<GameNoticeInfo> mNoticeInfoList =
                GsonUtils.getResult(SharedPreferencesManager.getGameNoticeInfo(this),
                new TypeToken<List<GameNoticeInfo>>(){});
        if (skipNoticeShow(result, mNoticeInfoList)) {
            return;
        }
        Dialog dialog = null;
        // Type 0 shows text and logo only, type 1 adds a button opening the post by tid, type 3 a
        // button opening the shop item by product id; any other type leaves dialog null, so
        // nothing is shown or saved. The small picture is used as the logo, with the big one as
        // fallback.
        switch (result.getType()) {
            case 0:
                String logoUrl = !TextUtils.isEmpty(result.getPic_small()) ?
                        result.getPic_small() : result.getPic_big();
                dialog = CustomDialog.createNoticeDialogJustShow(this,
                        result.getTitle(), result.getContent(),
                        logoUrl, null, null);
                break;
            case 1:
                logoUrl = !TextUtils.isEmpty(result.getPic_small()) ?
                        result.getPic_small() : result.getPic_big();
                String btnText = getString(R.string.detail);
                dialog = CustomDialog.createNoticeDialogJustShow(this,
                        result.getTitle(), result.getContent(),
                        logoUrl, btnText,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(PostDetailActivity.getLaunchIntent(
                                        MainTabActivity.this, result.getTid()));
                                DfgaUtils.uploadEvent(getApplicationContext(), "gonggao_chakanxiangqing");
                            }
                        });
                break;
            case 3:
                logoUrl = !TextUtils.isEmpty(result.getPic_small()) ?
                        result.getPic_small() : result.getPic_big();
                btnText = getString(R.string.detail);
                dialog = CustomDialog.createNoticeDialogJustShow(this,
                        result.getTitle(), result.getContent(),
                        logoUrl, btnText,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(ShopDetailActivity.getStartIntent(MainTabActivity.this,
                                        result.getProduct_id()));
                                DfgaUtils.uploadEvent(getApplicationContext(), "gonggao_chakanxiangqing");
                            }
                        });
                break;
        }
        // History is written only when a dialog is actually shown, so it records shown notices
        // only.
        if (dialog != null && !dialog.isShowing()) {
            saveGameNotice(result, mNoticeInfoList);
            dialog.show();
        }
    }

    /**
     * Pop type 3 is never skipped, and nothing is skipped while the history is empty. For a notice
     * whose id is in the history, pop type 1 is skipped for good, and pop type 2 is skipped if
     * last shown under 86,400,000 ms ago; shown 23 hours ago it is skipped, shown 25 hours ago it
     * shows. Other pop types are not skipped.
     */
    private boolean skipNoticeShow(GameNoticeInfo info, List<GameNoticeInfo> list){
        if (info.getPop_type() == 3) {
            return false;
        }
        if (list == null  || list.size() <= 0){
            return false;
        }
        for (GameNoticeInfo noticeInfo : list) {
            if (noticeInfo.getId() == info.getId()) {
                if (info.getPop_type() == 1 ){
                    return true;
                }
                if (info.getPop_type() == 2
                        && (System.currentTimeMillis() - noticeInfo.getLastTime() < 1000L * 60 * 60
                        * 24)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A matching id only has its stored last time refreshed, a new notice is appended with the
     * current time, and a null or empty list is replaced by a one-item list; the whole list is
     * then written back as JSON.
     */
    private void saveGameNotice(final GameNoticeInfo result, List<GameNoticeInfo> mNoticeInfoList) {
        if (mNoticeInfoList != null && mNoticeInfoList.size() > 0) {
            boolean isExit = false;
            int index = 0;
            for (GameNoticeInfo info : mNoticeInfoList) {
                if (info.getId() == result.getId()) {
                    mNoticeInfoList.get(index).setLastTime(System.currentTimeMillis());
                    isExit = true;
                    break;
                }
                index++;
            }
            if (!isExit) {
                result.setLastTime(System.currentTimeMillis());
                mNoticeInfoList.add(result);
            }
        } else {
            result.setLastTime(System.currentTimeMillis());
            mNoticeInfoList = new ArrayList<GameNoticeInfo>();
            mNoticeInfoList.add(result);
        }

        SharedPreferencesManager.setGameNoticeInfo(this,
                GsonUtils.toJson(mNoticeInfoList, new TypeToken<List<GameNoticeInfo>>() {}.getType()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan-code request is passed on to the current tab's fragment; other results
        // stop here.
        if (requestCode == PersonCenterFragment.REQUEST_CODE_SCANCODE) {
            // mCurrentFragment is the fragment of the last selected tab.
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void getGlobalConfig() {
        AsyncTaskUtils.executeTask(new GetGlobalConfigTask());
    }

    private class GetGlobalConfigTask extends PriorityAsyncTask<Void, Void,
            Result<GlobalConfig>> {

        private Context mContext = MainTabActivity.this;
        @Override
        protected Result<GlobalConfig> doInBackground(Void... params) {
            // Sends the stored config time converted from milliseconds to seconds.
            return new GameDownloader(mContext).
                    getGlobalConfig(1, SharedPreferencesManager.getGlobalConfigTime(mContext.
                            getApplicationContext()) / 1000);
        }

        @Override
        protected void onPostExecute(
                Result<GlobalConfig> result) {
            if (result != null) {
                // The stored time moves forward only when a function description arrives, so a
                // failed request is followed by one that sends the last successful time.
                if (result.isHasReturnValidCode() && result.getResult() != null &&
                        result.getResult().getFunction_describe() != null) {
                    Type type = new TypeToken<GlobalConfig.FunctionDescribeBean> (){}.getType();
                    String json = GsonUtils.toJson(result.getResult().getFunction_describe(), type);
                    SharedPreferencesManager.setGlobalConfigTime(mContext, System.currentTimeMillis());
                    SharedPreferencesManager.setGlobalConfigInfo(mContext.getApplicationContext(), json);
                }
            }
            // Drops the activity reference once the task is done.
            mContext = null;
        }
    }

    public void getBBSCommonParam() {
        AsyncTaskUtils.executeTask(new GetCommonParamTask());
    }

    private class GetCommonParamTask extends PriorityAsyncTask<String, Void,
            com.tortatix.tiger.common.net.bean.Result<BBSCommonParam>> {

        private Context mContext = MainTabActivity.this;

        @Override
        protected com.tortatix.tiger.common.net.bean.Result<BBSCommonParam> doInBackground(String... params) {
            return new ForumDownloader(mContext).getCommonParam();
        }

        @Override
        protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<BBSCommonParam> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Parameters are stored only when a payload exists and the code is 0.
                if(result.getResult() != null && (result.getCode() == 0)) {
                    SharedPreferencesManager.saveBBSCommonParam(mContext.
                            getApplicationContext(), result.getResult());
                }
            }
        }
    }
}
