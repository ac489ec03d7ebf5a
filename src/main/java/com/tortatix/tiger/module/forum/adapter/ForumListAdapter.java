/*
 * Binds a list of forum posts to rows of item_forum_list for a list view. getView reuses the
 * ViewHolder stored as the row's tag and fills in title, author, reply count and time from the
 * Post at that position. The title goes through addImage2Title, which puts a label image in front
 * of digest or pinned posts. The caller's list is held by reference, so the adapter always reads
 * its current contents.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.forum.bean.Post;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ForumListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; getCount reads its size directly, so it must be non-null.
     */
    private List<Post> mPostList;
    private Context mContext;

    public ForumListAdapter(Context context, List<Post> postList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mPostList = postList;
    }

    @Override
    public int getCount() {
        return mPostList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row without a tag has no holder yet, so it is inflated afresh just like a
        // null convertView.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_forum_list, null);
            holder = new ViewHolder();
            ViewMappingUtils.mapView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(addImage2Title(mContext, mPostList.get(position)));
        holder.author.setText(mPostList.get(position).getAuthor());
        // The reply count is followed by a fixed Chinese suffix meaning replies, e.g. 12 gives
        // "12条回复".
        holder.replyNumber.setText(mPostList.get(position).getCommentNum() + "条回复");
        // getTime is read as seconds. The 1000L factor makes the product a long, so 1,500,000,000
        // becomes 1,500,000,000,000 ms before it is formatted as yyyy-MM-dd HH:mm.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mPostList.get(position).getTime() * 1000L)));
        return convertView;
    }

    /**
     * Picks one label from the digest and top flags: both positive gives the combined label,
     * either one alone gives its own label, and neither gives the plain title. A labelled title
     * gets two leading spaces, and the image span covers only index 0, so it replaces the first
     * space while the second keeps a gap. For example, "Hi" becomes "  Hi" with the image on
     * character 0.
     */
    public static SpannableStringBuilder addImage2Title(Context context, Post post) {
        SpannableStringBuilder spannableStringBuilder;
        if (post.getDigest() > 0 && post.getTopPost() > 0) {
            spannableStringBuilder = new SpannableStringBuilder("  " + post.getTitle());
            spannableStringBuilder.setSpan(new ImageSpan(context, R.drawable.label_quality_top), 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (post.getDigest() > 0) {
            spannableStringBuilder = new SpannableStringBuilder("  " + post.getTitle());
            spannableStringBuilder.setSpan(new ImageSpan(context, R.drawable.label_quality), 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (post.getTopPost() > 0) {
            spannableStringBuilder = new SpannableStringBuilder("  " + post.getTitle());
            spannableStringBuilder.setSpan(new ImageSpan(context, R.drawable.label_top), 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder = new SpannableStringBuilder(post.getTitle());
        }

        return spannableStringBuilder;
    }

    /**
     * Each field carries the view id that ViewMappingUtils.mapView uses to fill it from the
     * inflated row.
     */
    class ViewHolder {
        @ViewMapping(id = R.id.forum_title)
        private TextView title;
        @ViewMapping(id = R.id.forum_author)
        private TextView author;
        @ViewMapping(id = R.id.forum_number)
        private TextView replyNumber;
        @ViewMapping(id = R.id.forum_time)
        private TextView time;
    }

}
