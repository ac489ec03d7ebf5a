/*
 * Extends the forum thread adapter so a person's page shows an optional profile header and an
 * optional game row above that person's threads. The two notifyDataSetChanged overloads set the
 * data for these rows, and passing null removes a row. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder handle the extra positions and pass all other positions
 * to the superclass. getDataItem shifts a position back so the superclass indexes its own thread
 * list from 0. Every method works out the header and game positions from the same two fields, and
 * they must stay in step or counts, types and bindings will disagree.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.forum.bean.ForumThreadList;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.bean.FriendsPersonInfo;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Thread list with up to two extra rows in front of the threads: a profile header at position 0
 * and a game section right after it. Each one is present only when its data has been set.
 */
public class PersonInfoThreadListAdapter extends ForumDisplayAdapter {

    /**
     * Data for the profile header row; when it is non-null, position 0 is the header.
     */
    private FriendsPersonInfo mFriendsPersonInfo;
    /**
     * Data for the game row, which sits at position 1 when the header exists and at position 0
     * otherwise.
     */
    private FriendInfoBean mFriendInfoBean;

    public PersonInfoThreadListAdapter(Activity activity, List<ForumThreadList> list,
                                       OnRecyclerViewItemClickListener<ForumThreadList> itemClickListener) {
        super(activity, list, itemClickListener);
    }

    /**
     * For example, 5 threads with both rows set gives 7; with neither row set, the count is the
     * superclass count alone.
     */
    @Override
    public int getItemCount() {
        // 头部和游戏栏存在时各多占一项
        return super.getItemCount() + (mFriendsPersonInfo == null ? 0 : 1) + (mFriendInfoBean == null ? 0 : 1);
    }

    // 头部的ViewType为0
    private final int THREAD_TYPE_HEADER = 0;
    /**
     * View type of the game row, as checked in onCreateViewHolder.
     */
    private final int THREAD_TYPE_GAME = 16;

    /**
     * With both rows set, position 0 is the header, 1 is the game row, and 2 onward belong to the
     * superclass. With only the game row, position 0 is the game row. With neither, every position
     * belongs to the superclass.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mFriendsPersonInfo != null) {
            return THREAD_TYPE_HEADER;
        } else if (position == (mFriendsPersonInfo == null ? 0 : 1) && mFriendInfoBean != null) {
            return THREAD_TYPE_GAME;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Subtracts one for each extra row that is present; with both present, adapter position 2
     * becomes thread index 0.
     */
    @Override
    protected ForumThreadList getDataItem(int position) {
        if (mFriendsPersonInfo != null) {
            position--;
        }

        if (mFriendInfoBean != null) {
            position--;
        }
        return super.getDataItem(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mFriendsPersonInfo != null && position == 0) {
            Holder headerHolder = (Holder) holder;
            // The brand number is converted to decimal text and then passed through String.format
            // with the default locale.
            headerHolder.mBrand.setText(String.format(Locale.getDefault(), Integer.toString(mFriendsPersonInfo.brand)));
            // bbs_level_user is rendered as HTML markup through Html.fromHtml.
            headerHolder.mBbsLevel.setText(Html.fromHtml(mFriendsPersonInfo.bbs_level_user));
            headerHolder.mTigerTicketCount.setText(String.valueOf(mFriendsPersonInfo.tigerTicketCount));

            // The red packet area is hidden on every bind.
            headerHolder.mRedPacketLayout.setVisibility(View.GONE);

            // Avatar, nickname and uid are set only when userInfo exists; otherwise those views
            // keep what the layout or an earlier bind left in them.
            if (mFriendsPersonInfo.userInfo != null) {
                ImageLoaderUtils.getInstance().loadImage(mActivity, mAvatarLoader,
                        headerHolder.avatarImageView, mFriendsPersonInfo.userInfo.avatarUrl);
                headerHolder.nickNameTextView.setText(mFriendsPersonInfo.userInfo.nickName);
                // The uid is formatted into the personal_uid string resource.
                headerHolder.mUserId.setText(mActivity.getString(R.string.personal_uid, mFriendsPersonInfo.userInfo.uid));
            }
        } else if (mFriendInfoBean != null && position == (mFriendsPersonInfo == null ? 0 : 1)) {
            // The labels below depend on whose profile this is: the shown user's id and the
            // current account's id are compared as strings, so for example 123 and "123" match.
            GameHolder gameHolder = (GameHolder) holder;
            List<FriendInfoBean.GameRecordBean> list = new ArrayList<>();

            if (mFriendInfoBean.getGameRecordList() != null && mFriendInfoBean.getGameRecordList().size() > 0) {
                for (FriendInfoBean.GameRecordBean gameRecordBean : mFriendInfoBean.getGameRecordList()) {
                    // Leaves out records whose app id is 10021 or 10020; a null or empty record
                    // list leaves the collected list empty.
                    if (10021 - gameRecordBean.getAppId() != 0 &&
                            10020 - gameRecordBean.getAppId() != 0) {
                        list.add(gameRecordBean);
                    }
                }
            }

            // The game record layout is hidden on every bind.
            gameHolder.gameRecordLayout.setVisibility(View.GONE);
            // 判断是否是自己
            if (Long.toString(mFriendInfoBean.getUserId()).equals(AccountManager.getInstance().getCurrentAccount(mActivity).getUserId() + "")) {
                // 我的游戏
                gameHolder.personGamesTextView.setText(R.string.myGames);

                // 我的帖子
                gameHolder.personPostsTextView.setText(R.string.myPosts);
                // Your own profile gets the my-post icon, and anyone else's gets the other-post
                // icon below.
                gameHolder.personPostsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_my_post, 0, 0, 0);
            } else {
                // Ta的游戏
                gameHolder.personGamesTextView.setText(R.string.taGames);
                // Ta的帖子
                gameHolder.personPostsTextView.setText(R.string.taPosts);
                gameHolder.personPostsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_other_post, 0, 0, 0);
            }
        } else {
            // Thread rows go to the superclass with the unshifted adapter position.
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * The header and game types get their own layouts, inflated with the inherited mInflater; the
     * superclass creates all other types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == THREAD_TYPE_HEADER) {
            return new Holder(mInflater.inflate(R.layout.layout_other_person_info_header, parent, false));
        } else if (viewType == THREAD_TYPE_GAME) {
            return new GameHolder(mInflater.inflate(R.layout.layout_other_person_info_game, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Sets the header row, or removes it when given null, then refreshes all rows.
     */
    public void notifyDataSetChanged(FriendsPersonInfo friendsPersonInfo) {
        mFriendsPersonInfo = friendsPersonInfo;
        notifyDataSetChanged();
    }

    /**
     * Sets the game row, or removes it when given null, then refreshes all rows.
     */
    public void notifyDataSetChanged(FriendInfoBean friendInfoBean) {
        mFriendInfoBean = friendInfoBean;
        notifyDataSetChanged();
    }

    private class Holder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.avatar_img)
        private RoundImageView avatarImageView;

        @ViewMapping(id = R.id.userName)
        private TextView nickNameTextView;

        @ViewMapping(id = R.id.bbs_level)
        private TextView mBbsLevel;

        @ViewMapping(id = R.id.brand)
        private TextView mBrand;

        @ViewMapping(id = R.id.tiger_ticket_count)
        private TextView mTigerTicketCount;

        @ViewMapping(id = R.id.red_packet_num)
        private TextView mRedPacketNum;

        @ViewMapping(id = R.id.red_packet_layout)
        private LinearLayout mRedPacketLayout;

        @ViewMapping(id = R.id.userId)
        private TextView mUserId;

        Holder(View itemView) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
        }
    }

    private class GameHolder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.gameList)
        private RecyclerView gameRecyclerView;

        @ViewMapping(id = R.id.personGamesTextView)
        private TextView personGamesTextView;

        @ViewMapping(id = R.id.personPostsTextView)
        private TextView personPostsTextView;

        @ViewMapping(id = R.id.gameRecordLayout)
        private LinearLayout gameRecordLayout;

        GameHolder(View itemView) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
        }
    }
}
