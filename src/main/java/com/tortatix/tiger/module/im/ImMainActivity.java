/*
 * Hosts a chat tab and a friend tab as fragments in one content area, switched by two selectable
 * labels in the top bar. Each fragment is created on first use, tagged with its class name, and
 * afterwards only hidden or shown. The tag of the open tab is saved across recreation and used to
 * reopen that tab. The top-right button starts a new chat or a friend invitation depending on
 * which label is selected. A badge for new invites is refreshed from SharedPreferences at start
 * and whenever an EventBus invite event arrives.
 */
package com.tortatix.tiger.module.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.chat.ChatCreateActivity;
import com.tortatix.tiger.module.im.chat.ChatListFragment;
import com.tortatix.tiger.module.im.friend.FriendListFragment;
import com.tortatix.tiger.module.im.friend.InviteFriendTypeActivity;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.util.DfgaUtils;

import de.greenrobot.event.EventBus;

@ViewMapping(id = R.layout.activity_im_main)
public class ImMainActivity extends BaseActivity {
    public static final String SAVE_TAB_KEY = "SAVE_TAB_KEY";
    @BindView(R.id.chat_tv)
    TextView chatText;
    @BindView(R.id.friend_tv)
    TextView friendText;
    @BindView(R.id.top_right)
    ImageView topRightButton;

    @BindView(R.id.inviteCountText)
    TextView mInviteCountText;
    private Fragment currentFragment;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ImMainActivity.class);
    }

    /**
     * Class name of the fragment shown in the content area; it doubles as its fragment tag and is
     * written to the saved state.
     */
    public String mCurrentTabTag;

    /**
     * When recreated, the saved tag picks the tab. The labels start on chat, so only the friend
     * tab needs its selection and icon flipped here. A fresh start opens the chat tab.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        initTopBar();
        if (savedInstanceState != null) {
            mCurrentTabTag = savedInstanceState.getString(SAVE_TAB_KEY);
            if (FriendListFragment.class.getName().equals(mCurrentTabTag)) {
                chatText.setSelected(false);
                friendText.setSelected(true);
                topRightButton.setImageResource(R.drawable.icon_invite_friend);
            }
            // currentFragment is still null here, so nothing is hidden; a fragment the
            // FragmentManager restored under this tag is found and shown instead of being created
            // again.
            replaceFragment(mCurrentTabTag);
        } else {
            initFragment();
        }
        refreshRedDot();
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putString(SAVE_TAB_KEY, mCurrentTabTag);
    }

    private void initTopBar() {
        chatText.setSelected(true);
        topRightButton.setImageResource(R.drawable.icon_create_chat);
    }

    /**
     * Opens the chat tab in a fresh start; nothing needs hiding yet.
     */
    private void initFragment() {
        DfgaUtils.uploadEvent(this, "liaotianliebiao");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        showFragmentByName(transaction, ChatListFragment.class.getName());
    }

    @OnClick({R.id.chat_tv, R.id.friend_tv, R.id.top_return, R.id.top_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.chat_tv:
                onChatTextClick();
                break;
            case R.id.friend_tv:
                onFriendTextClick();
                break;
            case R.id.top_return:
                finish();
                break;
            case R.id.top_right:
                // The button's action follows the tab: chat selected means create a chat,
                // otherwise invite a friend.
                if (chatText.isSelected()) {
                    onCreateChatButtonClick();
                } else {
                    onInviteFriendButtonClick();
                }
                break;
            default:
                break;
        }
    }

    private void onCreateChatButtonClick() {
        DfgaUtils.uploadEvent(this, "xinjianliaotian");
        startActivity(ChatCreateActivity.getLaunchIntent(this));
    }

    private void onInviteFriendButtonClick() {
        DfgaUtils.uploadEvent(this, "tianjiahaoyou");
        startActivity(InviteFriendTypeActivity.getLaunchIntent(this));
    }

    private void onChatTextClick() {
        DfgaUtils.uploadEvent(this, "liaotianliebiao");
        topRightButton.setImageResource(R.drawable.icon_create_chat);
        chatText.setSelected(true);
        friendText.setSelected(false);
        replaceFragment(ChatListFragment.class.getName());
    }

    private void onFriendTextClick() {
        DfgaUtils.uploadEvent(this, "haoyouliebiao");
        topRightButton.setImageResource(R.drawable.icon_invite_friend);
        chatText.setSelected(false);
        friendText.setSelected(true);
        replaceFragment(FriendListFragment.class.getName());
    }

    /**
     * Hides the old fragment and shows the new one in a single transaction, so both changes are
     * committed together.
     */
    private void replaceFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction, currentFragment);
        showFragmentByName(transaction, tag);
    }

    /**
     * Looks up the fragment by its class-name tag, creates it through Fragment.instantiate and
     * adds it to content_layout only if it is missing, then commits. Fragments are kept after
     * their first creation, so switching tabs keeps their state.
     */
    private void showFragmentByName(FragmentTransaction transaction, String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment == null) {
            fragment = Fragment.instantiate(this, tag, null);
            transaction.add(R.id.content_layout, fragment, tag);

        } else {

            transaction.show(fragment);

        }

        transaction.commit();

        currentFragment = fragment;
        mCurrentTabTag = tag;
    }

    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        transaction.hide(fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**************************************红点********************************************/

    public void onEventMainThread(ActionEvent event) {
        if (event.getEventType() == ActionType.HANDLE_INVITE) {
            refreshRedDot();
        }
    }

    /**
     * The invite badge shows only when the stored flag reports a new invite, and it is hidden when
     * nothing is stored. The object read is then written back to the same store.
     */
    private void refreshRedDot() {
        NotifyRedDot notifyRedDot = SharedPreferencesManager.getNotifyRedDot(this);
        if (notifyRedDot == null) {
            mInviteCountText.setVisibility(View.GONE);
        } else {
            mInviteCountText.setVisibility(notifyRedDot.isHas_new_invite() ? View.VISIBLE : View.GONE);
            SharedPreferencesManager.saveNotifyRedDot(this, notifyRedDot);
        }
    }

}
