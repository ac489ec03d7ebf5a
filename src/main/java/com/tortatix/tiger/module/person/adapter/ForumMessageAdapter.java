/*
 * Binds forum messages to RecyclerView rows in one of two modes fixed at construction. In
 * FORUM_NOTIFY mode a row can open the referenced post. In any other mode, for example FORUM_CODE,
 * a row copies a value from the message to the clipboard. Every row shows the note, an unread red
 * dot and a formatted time. Holder fields are filled from their ViewMapping annotations by
 * ViewMappingUtils.
 */
package com.tortatix.tiger.module.person.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.person.bean.MessageNotifiyBean;
import com.tortatix.tiger.util.OsVersionUtils;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.List;

public class ForumMessageAdapter extends RecyclerView.Adapter<ForumMessageAdapter.ForumMessageHolder> {
    private List<MessageNotifiyBean> mMessageNotifiyBeanList;

    private Activity mActivity;

    public static final int FORUM_NOTIFY = 1;
    public static final int FORUM_CODE = 2;
    /**
     * Only FORUM_NOTIFY is tested when binding; any other value passed to the constructor takes
     * the copy branch.
     */
    private int mType = FORUM_NOTIFY;
    public ForumMessageAdapter(Activity activity,  List<MessageNotifiyBean> list, int type){
        mActivity = activity;
        mMessageNotifiyBeanList = list;
        mType = type;
    }


    @Override
    public ForumMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params in the item's root are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forum_notify, null);
        return new ForumMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(ForumMessageHolder holder, int position) {
        // The list is non-null here, because getItemCount returns 0 for a null list and no row
        // would then be bound.
        final MessageNotifiyBean messageNotifiyBean = mMessageNotifiyBeanList.get(position);

        holder.title.setText(messageNotifiyBean.getNote());
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows stay aligned.
        holder.redDot.setVisibility(messageNotifiyBean.isReaded() ? View.INVISIBLE : View.VISIBLE);


        // Dateline is in seconds; multiplying by 1000L does the math in long, so 1500000000
        // becomes 1500000000000 ms without int overflow.
        holder.time.setText(TimeUtils.formateDate(messageNotifiyBean.getDateline() * 1000L, " yyyy-MM-dd    |    HH:mm:ss"));
        if (mType == FORUM_NOTIFY){
            // The detail link appears only for a non-empty tid other than "0"; on click the tid
            // string is parsed to an int and passed, together with pid and cid, to the post
            // screen.
            if (!TextUtils.isEmpty(messageNotifiyBean.getTid()) && !"0".equals(messageNotifiyBean.getTid())) {
                holder.detail.setVisibility(View.VISIBLE);
                holder.detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = PostDetailActivity.getLaunchIntentWithPidAndCid(mActivity, Integer.valueOf(messageNotifiyBean.getTid()),messageNotifiyBean.getPid(),messageNotifiyBean.getCid());
                        mActivity.startActivity(intent);
                    }
                });
            } else {
                holder.detail.setVisibility(View.GONE);
            }
            // Both the detail and copy views get their visibility set in each branch, because
            // holders are recycled across rows.
            holder.copy.setVisibility(View.GONE);
        } else {
            holder.detail.setVisibility(View.GONE);
            holder.copy.setVisibility(View.VISIBLE);
            holder.copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String text = messageNotifiyBean.getFrom_idtype();
                    // Chooses a clipboard API by OS level: Honeycomb and later use a ClipData
                    // labelled "code", Froyo uses the content ClipboardManager's setText, and
                    // older systems use the text ClipboardManager. A success toast follows in
                    // every case.
                    if (OsVersionUtils.hasFroyo()) {
                        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (OsVersionUtils.hasHoneycomb()) {
                            android.content.ClipData clip =
                                    android.content.ClipData.newPlainText("code", text);
                            cmb.setPrimaryClip(clip);
                        } else {
                            cmb.setText(text);
                        }
                    } else {
                        android.text.ClipboardManager cmb = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(text);
                    }
                    ToastManager.getInstance().makeToast(mActivity.getString(R.string.copy_success), false);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return mMessageNotifiyBeanList == null ? 0 : mMessageNotifiyBeanList.size();
    }


    static class ForumMessageHolder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.redDot)
        private ImageView redDot;

        @ViewMapping(id = R.id.title)
        private TextView title;

        @ViewMapping(id = R.id.time)
        private TextView time;

        @ViewMapping(id = R.id.detail)
        private TextView detail;

        @ViewMapping(id = R.id.copy)
        private TextView copy;

        public ForumMessageHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView by their view ids.
            ViewMappingUtils.mapView(this, itemView);
        }
    }
}
