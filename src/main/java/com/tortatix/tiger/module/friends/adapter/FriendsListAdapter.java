/*
 * Shows a flat list of friends as rows of three cells, so each adapter position is one row
 * covering list indexes position*3 to position*3+2. getCount rounds the friend count up to whole
 * rows, and getView binds avatar, nick name, mutual-follow icon and follow button for each filled
 * cell, hiding the cells past the end. Each avatar and button carries its friend's user id as a
 * tag, which onClick reads back and passes to the abstract onClick(View, String) that subclasses
 * supply. The list is kept by reference, so clear and notifyDataSetChanged(String, boolean) change
 * the caller's list before redrawing.
 */
package com.tortatix.tiger.module.friends.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.friends.bean.FriendsBaseInfo;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

public abstract class FriendsListAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private Activity mContext;
    /**
     * One loader, built with the builder's defaults, is reused for every avatar loaded by this
     * adapter.
     */
    private ImageLoader mImageLoader = new ImageLoader.Builder().build();
    /**
     * Key shared by the setTag calls in getView and the getTag call in onClick; both must use the
     * same key or clicks receive no user id.
     */
    private final int TAG_FLAG = R.id.key_viewHolder;

    /**
     * Held by reference, not copied; clear and notifyDataSetChanged(String, boolean) mutate the
     * caller's list in place.
     */
    private List<FriendsBaseInfo> friends;

    public FriendsListAdapter(Activity context, List<FriendsBaseInfo> list) {
        this.mContext = context;
        this.friends = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * getView and ViewHolder handle exactly three cells per row, so this value cannot change
     * without reworking both.
     */
    private final int PER_LINE_COUNT = 3;//列表中每行显示数量

    @Override
    public int getCount() {

        //列表每行显示3个
        int itemCount = friends.size();
        // Rounds up to whole rows: 7 friends gives 7 % 3 = 1, so 7 / 3 + 1 = 3 rows; 6 friends
        // gives 2 rows; an empty list gives 0.
        int mod = itemCount % PER_LINE_COUNT;
        return mod != 0 ? itemCount / PER_LINE_COUNT + 1 : itemCount / PER_LINE_COUNT;
    }

    @Override
    public Object getItem(int position) {

        // Returns the row index itself rather than a friend entry.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Views are looked up and listeners attached only when a row is first inflated; recycled
        // rows get their holder back from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_friends_list, null);

            // The three cells share the same child ids, so each lookup goes through its cell
            // container first to reach the right copy.
            viewHolder.avatar0 = (RoundImageView) convertView.findViewById(R.id.friends_0).findViewById(R.id.friendsAvatar);
            viewHolder.nickName0 = (TextView) convertView.findViewById(R.id.friends_0).findViewById(R.id.friendsNickName);
            viewHolder.followEachOther0 = (ImageView) convertView.findViewById(R.id.friends_0).findViewById(R.id.follow_each_other);
            viewHolder.cancelFocus0 = (TextView) convertView.findViewById(R.id.friends_0).findViewById(R.id.cancel_focus);

            viewHolder.avatar1 = (RoundImageView) convertView.findViewById(R.id.friends_1).findViewById(R.id.friendsAvatar);
            viewHolder.nickName1 = (TextView) convertView.findViewById(R.id.friends_1).findViewById(R.id.friendsNickName);
            viewHolder.followEachOther1 = (ImageView) convertView.findViewById(R.id.friends_1).findViewById(R.id.follow_each_other);
            viewHolder.cancelFocus1 = (TextView) convertView.findViewById(R.id.friends_1).findViewById(R.id.cancel_focus);

            viewHolder.avatar2 = (RoundImageView) convertView.findViewById(R.id.friends_2).findViewById(R.id.friendsAvatar);
            viewHolder.nickName2 = (TextView) convertView.findViewById(R.id.friends_2).findViewById(R.id.friendsNickName);
            viewHolder.followEachOther2 = (ImageView) convertView.findViewById(R.id.friends_2).findViewById(R.id.follow_each_other);
            viewHolder.cancelFocus2 = (TextView) convertView.findViewById(R.id.friends_2).findViewById(R.id.cancel_focus);

            // Only cells 1 and 2 need their containers, because their visibility changes when the
            // last row is partly filled.
            viewHolder.layout1 = convertView.findViewById(R.id.friends_1);
            viewHolder.layout2 = convertView.findViewById(R.id.friends_2);

            convertView.setTag(viewHolder);

            // The adapter itself handles every click; which friend was clicked is decided by the
            // tag rebound on each getView, not by the listener.
            viewHolder.avatar0.setOnClickListener(this);
            viewHolder.avatar1.setOnClickListener(this);
            viewHolder.avatar2.setOnClickListener(this);
            viewHolder.cancelFocus0.setOnClickListener(this);
            viewHolder.cancelFocus1.setOnClickListener(this);
            viewHolder.cancelFocus2.setOnClickListener(this);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int dataCount = friends.size();

        // First list index for this row, e.g. row 2 starts at index 6.
        int objPosition = position * PER_LINE_COUNT;

        // Holds for any row below getCount, so cell 0 is always filled.
        if (objPosition < dataCount) {

            //第0项
            FriendsBaseInfo item = friends.get(objPosition);
            // The tag is rewritten on every bind, since a recycled view would otherwise keep the
            // previous friend's id.
            viewHolder.avatar0.setTag(TAG_FLAG, item.userId);

            ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, viewHolder.avatar0, item.avatarUrl);
            viewHolder.cancelFocus0.setTag(TAG_FLAG, item.userId);

            viewHolder.nickName0.setText(item.nickName);
            // The mutual-follow icon shows only when both flags are nonzero.
            if (item.iFollow != 0 && item.followMe != 0) {//互相关注
                ViewUtils.showView(viewHolder.followEachOther0);
            }
            else {
                ViewUtils.goneView(viewHolder.followEachOther0);
            }

            // The same TextView is restyled each bind: nonzero iFollow gets the cancel look, zero
            // gets the add look.
            if (item.iFollow != 0) {
                cancelFocus(viewHolder.cancelFocus0);
            }
            else {
                addFocus(viewHolder.cancelFocus0);
            }
        }

        // Pre-increment moves to the next cell's index; with 7 friends, row 2 covers only index 6,
        // so 7 < 7 fails and cells 1 and 2 are hidden.
        if (++objPosition < dataCount) {

            viewHolder.layout1.setVisibility(View.VISIBLE);
            //第1项
            FriendsBaseInfo item = friends.get(objPosition);
            viewHolder.avatar1.setTag(TAG_FLAG, item.userId);

            ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, viewHolder.avatar1, item.avatarUrl);
            viewHolder.cancelFocus1.setTag(TAG_FLAG, item.userId);

            viewHolder.nickName1.setText(item.nickName);
            if (item.iFollow != 0 && item.followMe != 0) {//互相关注
                ViewUtils.showView(viewHolder.followEachOther1);
            }
            else {
                ViewUtils.goneView(viewHolder.followEachOther1);
            }

            if (item.iFollow != 0) {
                cancelFocus(viewHolder.cancelFocus1);
            }
            else {
                addFocus(viewHolder.cancelFocus1);
            }
        }
        else {
            // INVISIBLE keeps the empty cell's space, so cells in a partial last row stay in their
            // columns.
            viewHolder.layout1.setVisibility(View.INVISIBLE);
        }

        if (++objPosition < dataCount) {

            viewHolder.layout2.setVisibility(View.VISIBLE);
            //第2项
            FriendsBaseInfo item = friends.get(objPosition);
            viewHolder.avatar2.setTag(TAG_FLAG, item.userId);

            ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, viewHolder.avatar2, item.avatarUrl);
            viewHolder.cancelFocus2.setTag(TAG_FLAG, item.userId);

            viewHolder.nickName2.setText(item.nickName);
            if (item.iFollow != 0 && item.followMe != 0) {//互相关注
                ViewUtils.showView(viewHolder.followEachOther2);
            }
            else {
                ViewUtils.goneView(viewHolder.followEachOther2);
            }

            if (item.iFollow != 0) {
                cancelFocus(viewHolder.cancelFocus2);
            }
            else {
                addFocus(viewHolder.cancelFocus2);
            }
        }
        else {
            viewHolder.layout2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the views of all three cells in one row; it is stored as the row view's tag.
     */
    static class ViewHolder {

        RoundImageView avatar0;//头像
        TextView nickName0;//昵称
        // 关注则显示互相关注图标
        ImageView followEachOther0;
        TextView cancelFocus0;//加关注或取消关注

        RoundImageView avatar1;//头像
        TextView nickName1;//昵称
        // 关注则显示互相关注图标
        ImageView followEachOther1;
        TextView cancelFocus1;//加关注或取消关注

        RoundImageView avatar2;//头像
        TextView nickName2;//昵称
        // 关注则显示互相关注图标
        ImageView followEachOther2;
        TextView cancelFocus2;//加关注或取消关注

        View layout1, layout2;
    }

    /**
     * Gives the button the look for a friend already followed; null input is ignored.
     */
    private void cancelFocus(TextView cancelFocus) {

        if (cancelFocus != null) {

            cancelFocus.setText(R.string.cancelFocus);
            cancelFocus.setBackgroundResource(R.drawable.bg_cancel_focus);
            cancelFocus.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * Gives the button the look for a friend not yet followed; null input is ignored.
     */
    private void addFocus(TextView addFocus) {

        if (addFocus != null) {

            addFocus.setText(R.string.addFocus);
            addFocus.setBackgroundResource(R.drawable.bg_add_focus);
            addFocus.setTextColor(mContext.getResources().getColor(R.color.color_fa694c));
        }
    }

    /**
     * Avatar and button clicks both arrive here; the user id comes from the tag set during the
     * last bind.
     */
    @Override
    public void onClick(View v) {
        String mine = (String) v.getTag(TAG_FLAG);
        onClick(v, mine);
    }

    /**
     * Subclasses can tell an avatar click from a button click by the view's id.
     */
    public abstract void onClick(View v, String userId);

    /**
     * Does nothing for a null or empty list, so no redraw is triggered then.
     */
    public void clear() {

        if (friends != null && friends.size() > 0) {

            friends.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Sets iFollow on the first entry whose id matches, then redraws even when none matched;
     * followMe is left alone, so the mutual icon follows the new iFollow value.
     */
    public void notifyDataSetChanged(String userId, boolean isFollowed) {
        for (int i = 0; i < friends.size(); i++) {

            FriendsBaseInfo tempInfo = friends.get(i);
            if (TextUtils.equals(tempInfo.userId, userId)) {

                if (isFollowed) {
                    tempInfo.iFollow = 1;
                }
                else {
                    tempInfo.iFollow = 0;
                }
                break;
            }
        }

        notifyDataSetChanged();
    }
}
