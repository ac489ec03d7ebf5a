/*
 * Backs an editable list of poll options, where each row pairs an EditText bound to one
 * Poll.PollItem in mList with a delete icon. A per-row TextWatcher writes typed text straight back
 * into that item's name, so mList follows what is on screen. The query methods at the bottom
 * (getPolloption, optionContentVerified, optionLarger50, hasSameOption) read those names later.
 * Rows are added blank through addEmptyPullItem or appended in bulk through
 * notifyDataSetChanged(List). The row's delete icon removes an option and reports its old index to
 * OnDeleteListener. A click on a row root reaches onClick, which passes the item stored as that
 * view's tag to the item-click listener.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.forum.bean.Poll;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.ArrayList;
import java.util.List;

public class VoteOptionListAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    /**
     * The adapter owns this list and getPollItemList hands it out as is, so a caller that changes
     * it must also call a notify method.
     */
    private List<Poll.PollItem> mList;
    private Activity mActivity;
    private OnRecyclerViewItemClickListener<Poll.PollItem> mItemClickListener;
    private OnDeleteListener mOnDeleteListener;
    public VoteOptionListAdapter(Activity activity, OnRecyclerViewItemClickListener<Poll.PollItem> listener, OnDeleteListener onDeleteListener) {
        mActivity = activity;
        mItemClickListener = listener;
        mOnDeleteListener = onDeleteListener;
        mList = new ArrayList<Poll.PollItem>();
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_vote_option, viewGroup, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early, so the recycled row keeps whatever it showed last.
        if (mList == null || mList.get(position) == null) {
            return;
        }
        final Poll.PollItem item = mList.get(position);
        if (item == null) {
            return;
        }

        ViewHolder myViewHolder = (ViewHolder) holder;
        // Stored under R.id.content so that onClick can recover the item from the clicked root
        // view.
        myViewHolder.mRoot.setTag(R.id.content, item);
        // Each bind installs a new watcher, so the previous one is detached first. Otherwise
        // watchers would pile up on a recycled row and every keystroke would run all of them.
        if (myViewHolder.mWatcher != null) {
            myViewHolder.mContent.removeTextChangedListener(myViewHolder.mWatcher);
        }
        // The stored name is set before the new watcher is attached, so filling in the text does
        // not echo back into the list.
        myViewHolder.mContent.setText(item.getName());
        myViewHolder.mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // Looks up the item by the holder's adapter position at the moment of the
                    // edit, not the position it was bound at. After row 0 is deleted, the row that
                    // was at 1 writes to index 0.
                    mList.get(holder.getAdapterPosition()).setName(editable.toString());
                }
            }
        };
        myViewHolder.mContent.addTextChangedListener(myViewHolder.mWatcher);
        myViewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion does nothing while two or fewer options remain. With three options one
                // can be removed; with two, none can.
                if (mList.size() > 2) {
                    // Captured before removal, and this old index is the value passed to
                    // OnDeleteListener.
                    int removed = holder.getAdapterPosition();
                    mList.remove(removed);
                    notifyDataSetChanged();
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete(removed);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // Reads back the item that onBindViewHolder stored on the root view.
            Poll.PollItem map = (Poll.PollItem) v.getTag(R.id.content);
            mItemClickListener.onItemClick(v, map);
        }
    }

    /**
     * Appends rather than replaces. A null or empty list adds nothing but still refreshes every
     * row, so call clear first to replace the contents.
     */
    public void notifyDataSetChanged(List<Poll.PollItem> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加一条填空选项
     */
    public void addEmptyPullItem () {
        // Appends an item built by the no-arg constructor and notifies only the last position, so
        // existing rows are not rebound.
        mList.add(new Poll.PollItem());
        notifyItemInserted(mList.size() - 1);
    }

    public void clear() {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so watcher edits show up in it at once.
     */
    public List<Poll.PollItem> getPollItemList() {
        return mList;
    }

    /**
     * 获取所有选项内容的字符窜，用","隔开
     */
    public String getPolloption() {
        // Appends each name plus a comma, then cuts the last character. Names "A" and "B" give
        // "A,B," and then "A,B"; an empty list returns "". Commas inside a name are not escaped.
        String option = "";
        for (Poll.PollItem item : mList) {
            option += (item.getName() + ",");
        }
        return TextUtils.isEmpty(option) ? "" : option.substring(0, option.length() - 1);
    }

    /**
     * 所有选项内容是否都不为空
     */
    public boolean optionContentVerified() {
        // An empty list fails the check, so at least one option is required.
        if (mList == null || mList.size() < 1) {
            return false;
        }
        for (Poll.PollItem item : mList) {
            if (TextUtils.isEmpty(item.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有长度不小于50的选项
     */
    public boolean optionLarger50() {
        for (Poll.PollItem item : mList) {
            // The limit is inclusive: a name of exactly 50 characters already counts.
            if (item.getName().length() >= 50) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有相同的选项
     */
    public boolean hasSameOption() {
        // Names seen so far. contains compares with equals, so "Yes" and "yes" count as different
        // options; the method returns at the first repeat.
        List<String> list = new ArrayList<String>();
        for(Poll.PollItem item : mList) {
            if (list.contains(item.getName())) {
                return true;
            }
            list.add(item.getName());
        }
        return false;
    }

    /**
     * Receives the index the option had before it was removed.
     */
    public interface OnDeleteListener {
        public void onDelete(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;

        @ViewMapping(id = R.id.content_edit)
        private EditText mContent;

        @ViewMapping(id = R.id.delete_icon)
        private ImageView mDelete;

        /**
         * The watcher currently attached to mContent, kept so the next bind can detach it.
         */
        private TextWatcher mWatcher;

        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(listener);
        }
    }
}
