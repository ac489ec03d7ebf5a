/*
 * Backs a ListView of saved forum posts: each row shows the post's title, its reply count followed
 * by a fixed Chinese suffix, and its creation time as year-month-day hour:minute followed by the
 * author. Rows are recycled through a ViewHolder kept under a keyed tag, while the plain tag of
 * each row carries the post bound to it.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.forum.bean.CollectPost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CollectPostsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;

    private List<CollectPost> posts;
    /**
     * One formatter is created per adapter and reused for every row; it uses the device's default
     * locale and time zone.
     */
    private SimpleDateFormat simpleDateFormat;

    public CollectPostsAdapter(Context context, List<CollectPost> postList) {
        mContext = context;
        posts = postList;
        inflater = LayoutInflater.from(mContext);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return posts.size();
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
        ViewHolder viewHolder;
        CollectPost collectPost = posts.get(position);
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied; the ListView supplies its own.
            convertView = inflater.inflate(R.layout.item_person_center_collect_posts, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.postTitleTextView);
            viewHolder.createTimeAndAuthorTextView = (TextView)
                    convertView.findViewById(R.id.postCreateTimeAndAuthorTextView);
            viewHolder.repliesTextView = (TextView) convertView.findViewById(R.id.postRepliesTextView);

            // The holder is stored under a resource key because the unkeyed tag is overwritten
            // with the post on every bind, so the two tags never collide.
            convertView.setTag(R.id.key_viewHolder,viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.key_viewHolder);
        }
        viewHolder.titleTextView.setText(collectPost.getTitle());
        viewHolder.repliesTextView.setText(collectPost.getReplies() + "条回复");
        // createdate is in seconds; multiplying by the long literal 1000L turns it into the
        // milliseconds Date expects and makes the multiplication run in long arithmetic, so large
        // values cannot overflow int.
        viewHolder.createTimeAndAuthorTextView.setText(simpleDateFormat.format(new Date(
                collectPost.getCreatedate() * 1000L)) + "  " + collectPost.getAuthor());
        convertView.setTag(collectPost);
        return convertView;
    }

    private static class ViewHolder {
        TextView titleTextView;
        TextView createTimeAndAuthorTextView;
        TextView repliesTextView;
    }
}
