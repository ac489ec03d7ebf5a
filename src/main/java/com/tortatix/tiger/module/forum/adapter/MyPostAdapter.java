/*
 * Lists forum threads in rows of item_my_posts_list, each showing the subject, the reply count and
 * a line with a relative time and the author. getView keeps the ViewHolder under the
 * R.id.key_viewHolder tag key and puts the ForumThread itself in the row's plain tag on every
 * bind. clear empties the shared list and refreshes the view.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.util.TimeUtils;

import java.util.List;

public class MyPostAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The caller's list, held by reference; it must be non-null because getCount reads its size
     * directly.
     */
    private List<ForumThread> posts;
    private boolean isHasRedDot;
    public MyPostAdapter(Context context, LayoutInflater layoutInflater, List<ForumThread> posts, boolean isHasRedDot) {
        this.mContext = context;
        inflater = layoutInflater;
        this.posts = posts;
        this.isHasRedDot = isHasRedDot;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;

        // Only a null convertView is inflated; a reused view is expected to carry its holder under
        // R.id.key_viewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_posts_list, null);
            holder.postTitleTextView = (TextView) convertView.findViewById(R.id.postsTitle);
            holder.postReplyTimeUserTextView = (TextView) convertView.findViewById(R.id.timeAndReplyUserName);
            holder.postReplyNumbersTextView = (TextView) convertView.findViewById(R.id.replyNumbers);
            convertView.setTag(R.id.key_viewHolder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.key_viewHolder);
        }
        ForumThread post = posts.get(i);
        // Set again on every bind, so the plain tag always matches the thread shown now, even in a
        // recycled row.
        convertView.setTag(post);

        holder.postTitleTextView.setText(post.getSubject());
        holder.postReplyNumbersTextView.setText(String.format(mContext.getResources().getString(R.string.numbersReply), post.getReplies()));
        // TimeUtils.getFormatTime gets both the current time and the post time, and five spaces
        // separate its text from the author.
        holder.postReplyTimeUserTextView.setText(TimeUtils.getFormatTime(System.currentTimeMillis(), post.getTime()) + "     " + post.getAuthor());
        return convertView;
    }

    /**
     * Does nothing on a null or empty list. Otherwise it clears the caller's own list, since it is
     * the same object, and redraws.
     */
    public void clear(){
        if (posts!=null &&posts.size()>0) {
            posts.clear();
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView postTitleTextView;
        TextView postReplyTimeUserTextView;
        TextView postReplyNumbersTextView;

    }
}
