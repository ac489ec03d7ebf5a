/*
 * Feeds a RecyclerView with forum threads of two kinds, normal posts and advertisements, chosen
 * per position from each item's type code. onCreateViewHolder inflates one layout per kind, and
 * each holder subclass exposes its mapped views through BaseHolder getters whose default returns
 * null, so binding code can work against BaseHolder. onBindViewHolder fills a post row with a
 * title prefixed by status icons, avatar, author, time, counts and a tag strip, or an ad row with
 * a title and a cover image. It then stores the item on the row root. The adapter itself is the
 * click listener of every root and hands that stored item to the supplied listener.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.FlowLayout;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.ForumThreadList;
import com.tortatix.tiger.module.forum.bean.TagBean;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.CenterImageSpan;

import java.util.ArrayList;
import java.util.List;

public class ForumDisplayAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    protected LayoutInflater mInflater;
    protected Activity mActivity;
    private List<ForumThreadList> mList;
    private OnRecyclerViewItemClickListener<ForumThreadList> mItemClickListener;
    protected ImageLoader mAvatarLoader;
    /**
     * Focus point for cropped ad images, as fractions of width and height: horizontally centred
     * and 20% down from the top, so the upper part of a cover stays in view.
     */
    private PointF mFocusPoint = new PointF(0.5f, 0.2f);

    public ForumDisplayAdapter(Activity context, List<ForumThreadList> lists, OnRecyclerViewItemClickListener<ForumThreadList>
            listener) {
        mActivity = context;
        mInflater = LayoutInflater.from(mActivity);
        mList = lists;
        mItemClickListener = listener;
        // A single avatar loader, with the default avatar drawable as its placeholder, is shared
        // by all rows.
        mAvatarLoader = new ImageLoader.Builder()
                .placeHolder(R.drawable.icon_default_avatar)
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty. getDataItem does no such check, so it depends on
        // positions staying below this count.
        return mList == null ? 0 : mList.size();
    }

    /**
     * These type codes double as RecyclerView view types and are compared directly with
     * ForumThreadList.getType().
     */
    public static final int THREAD_TYPE_POST = 1;

    public static final int THREAD_TYPE_AD = 2;

    @Override
    public int getItemViewType(int position) {
        ForumThreadList threadList = getDataItem(position);
        if (threadList != null) {
            if (threadList.getType() == THREAD_TYPE_POST) { // 普通帖子
                return THREAD_TYPE_POST;
            } else if (threadList.getType() == THREAD_TYPE_AD) { // 广告贴
                return THREAD_TYPE_AD;
            }
        }
        // A null item, or any type other than the two known codes, falls back to the post layout.
        return THREAD_TYPE_POST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder receives this adapter as the click listener for its root view.
        if (viewType == THREAD_TYPE_POST) {
            View item = mInflater.inflate(R.layout.item_thread_tag, parent, false);
            return new WordsViewHolder(item, this);
        } else if (viewType == THREAD_TYPE_AD) {
            View item = mInflater.inflate(R.layout.item_thread_ad, parent, false);
            return new AdViewHolder(item, this);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item to decide which set of fields to bind.
        int type = getItemViewType(position);
        ForumThread forumThread = getDataItem(position).getData();
        if (holder == null) {
            return;
        }
        if (type == THREAD_TYPE_POST) {
            if (!TextUtils.isEmpty(forumThread.getSubject())) {
                // The subject is parsed as HTML, so markup inside it is rendered as styled text
                // rather than shown literally.
                SpannableStringBuilder style = new SpannableStringBuilder(Html.fromHtml(forumThread.getSubject()));
                if (forumThread.getImages() != null && forumThread.getImages().size() > 0) {
                    // Each flag inserts a placeholder character at index 0 and covers it with a
                    // centred image span. Because every insert pushes earlier icons right, the
                    // final order is the reverse of these blocks: display order, digest, heats,
                    // closed, pictures, then the subject. For example, a thread with images and a
                    // digest gets two placeholders, with the digest icon at index 0 and the
                    // pictures icon at index 1.
                    style.insert(0, "1");
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.icon_pics);
                    // The bounds must be set before the drawable is drawn inside a span; using the
                    // intrinsic size keeps the icon at its natural dimensions.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from widening when a later placeholder
                    // is inserted at its start, so the span just shifts right together with its
                    // character.
                    style.setSpan(new CenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // getThreadType() is dereferenced without a null check, so every post item with a
                // subject must carry thread type data.
                if (forumThread.getThreadType().getClosed() > 0) {
                    style.insert(0, "1");
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.icon_closed);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    style.setSpan(new CenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (forumThread.getThreadType().getHeats() > 0) {
                    style.insert(0, "1");
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.icon_heats);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    style.setSpan(new CenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (forumThread.getThreadType().getDigest() > 0) {
                    style.insert(0, "1");
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.icon_digest);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    style.setSpan(new CenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (forumThread.getThreadType().getDisplayorder() > 0) {
                    style.insert(0, "1");
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.icon_displayorder);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    style.setSpan(new CenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ViewUtils.showView(((BaseHolder) holder).getForumTitle());
                ((BaseHolder) holder).getForumTitle().setText(style);
                // subjectColor is a hex value stored without the leading #. Color.parseColor
                // throws IllegalArgumentException for text that is not a valid colour. With no
                // colour given, the title falls back to the fixed gray, which also clears a colour
                // left over from a recycled row.
                if (!TextUtils.isEmpty(forumThread.getSubjectColor())) {
                    ((BaseHolder) holder).getForumTitle().setTextColor(Color.parseColor("#" + forumThread
                            .getSubjectColor()));
                } else {
                    ((BaseHolder) holder).getForumTitle().setTextColor(Color.parseColor("#545454"));
                }
            } else {
                ((BaseHolder) holder).getForumTitle().setText("");
            }

            // The avatar URL is loaded through the shared loader, which shows the default avatar
            // placeholder until the image arrives.
            ImageLoaderUtils.getInstance().loadImage(mActivity, mAvatarLoader, ((BaseHolder) holder).getAvatar(),
                    forumThread.getAvatar());
            // Only authorType 1 shows the badge; every other value hides it, which also resets a
            // recycled row.
            if (forumThread.getAuthorType() == 1) {
                ViewUtils.showView(((BaseHolder) holder).getAuthorType());
            } else {
                ViewUtils.goneView(((BaseHolder) holder).getAuthorType());
            }
            ((BaseHolder) holder).getForumAuthor().setText(forumThread.getAuthor());
            // time is in seconds. It is cast to long before multiplying by 1000, so the
            // millisecond value cannot overflow int, and is then formatted relative to the current
            // time. A zero or negative time hides the view.
            if (forumThread.getTime() > 0) {
                ViewUtils.showView(((BaseHolder) holder).getForumTime());
                ((BaseHolder) holder).getForumTime().setText(TimeUtils.formatDateOnNatural(System.currentTimeMillis(),
                        (long) forumThread.getTime() * 1000));
            } else {
                ViewUtils.goneView(((BaseHolder) holder).getForumTime());
            }
            ViewUtils.showView(((BaseHolder) holder).getViews());
            ((BaseHolder) holder).getViews().setText(StringUtils.getCountForString(forumThread.getViews()));
            ViewUtils.showView(((BaseHolder) holder).getReplies());
            ((BaseHolder) holder).getReplies().setText(StringUtils.getCountForString(forumThread.getReplies()));
            // When a class name is present it becomes the first tag and is flagged as a class, so
            // addTag gives it the class icon; the thread's own tags follow in their given order.
            List<TagBean> tags = new ArrayList<TagBean>();
            if (!TextUtils.isEmpty(forumThread.getClassname())) {
                TagBean classNameTag = new TagBean(forumThread.getClassname(), forumThread.getClassname());
                classNameTag.setClass(true);
                tags.add(classNameTag);
            }
            if (forumThread.getTags() != null && forumThread.getTags().size() > 0) {
                tags.addAll(forumThread.getTags());
            }
            // When no tags result, the layout is hidden but its old children stay; they are shown
            // again only after addTag has rebuilt them.
            if (tags != null && tags.size() > 0) {
                ((BaseHolder) holder).getTagLayout().setVisibility(View.VISIBLE);
                addTag(((BaseHolder) holder).getTagLayout(), tags);
            } else {
                ((BaseHolder) holder).getTagLayout().setVisibility(View.GONE);
            }
        } else if (type == THREAD_TYPE_AD) {
            ((AdViewHolder) holder).getForumTitle().setText(forumThread.getTitle());
            // Without a cover the image view is hidden, so a recycled row does not keep showing a
            // previous cover.
            if (!TextUtils.isEmpty(forumThread.getCover())) {
                ((AdViewHolder) holder).getFirstPic().setImageURI(forumThread.getCover());
                ((AdViewHolder) holder).getFirstPic().setVisibility(View.VISIBLE);
            } else {
                ((AdViewHolder) holder).getFirstPic().setVisibility(View.GONE);
            }
        }


        ((BaseHolder) holder).getRoot().setTag(R.id.banner, getDataItem(position));

    }

    /**
     * Rebuilds the tag strip from scratch, removing all children first because a recycled holder
     * still holds the previous row's tags. Tags with an empty name are skipped. Each remaining tag
     * is inflated as its own TextView, and class tags get the class icon on their left. If
     * building one tag throws, the stack trace is printed and the loop goes on, so the other tags
     * are still added.
     */
    private void addTag(FlowLayout flowLayout, List<TagBean> names) {
        flowLayout.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            if (!TextUtils.isEmpty(names.get(i).getName())) {
                try {
                    // Inflated without a parent; its layout parameters are supplied explicitly
                    // when it is added to the FlowLayout below.
                    TextView textView = (TextView) mInflater.inflate(R.layout.layout_forum_tag_item, null);
                    textView.setText(names.get(i).getName());
                    if (names.get(i).isClass()) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(mActivity, R.drawable.icon_thread_class), null, null, null);
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                            .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The 10dp top margin and 5dp right margin are the spacing between tags,
                    // converted to pixels for the current screen density.
                    layoutParams.topMargin = LayoutUtils.GetPixelByDIP(mActivity, 10f);
                    layoutParams.rightMargin = LayoutUtils.GetPixelByDIP(mActivity, 5f);
                    flowLayout.addView(textView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder for ad rows. It overrides only the root, title and image getters, so every other
     * BaseHolder getter returns null for it, and post-only views must not be bound on an ad row.
     */
    private class AdViewHolder extends BaseHolder {
        @ViewMapping(id = R.id.root)
        LinearLayout root;
        @ViewMapping(id = R.id.title)
        TextView title;
        @ViewMapping(id = R.id.advImage)
        private SimpleDraweeView advImage;

        AdViewHolder(View inflate, View.OnClickListener listener) {
            super(inflate, listener);
            // The focus point is applied once per holder, after super() has run the view mapping
            // for this holder.
            advImage.getHierarchy().setActualImageFocusPoint(mFocusPoint);
        }

        @Override
        public LinearLayout getRoot() {
            return root;
        }

        @Override
        public TextView getForumTitle() {
            return title;
        }

        @Override
        public SimpleDraweeView getFirstPic() {
            return advImage;
        }

    }

    /**
     * Holder for post rows; its getters expose the views of the post layout, while the picture and
     * more-count getters keep returning null.
     */
    private class WordsViewHolder extends BaseHolder {
        @ViewMapping(id = R.id.root)
        LinearLayout root;

        @ViewMapping(id = R.id.forum_title)
        TextView forumTitle;
        @ViewMapping(id = R.id.content)
        TextView content;
        @ViewMapping(id = R.id.avatar_layout)
        View avatarLayout;
        @ViewMapping(id = R.id.avatar)
        ImageView avatar;
        @ViewMapping(id = R.id.author_type)
        ImageView authorType;
        @ViewMapping(id = R.id.forum_author)
        TextView forumAuthor;
        @ViewMapping(id = R.id.forum_time)
        TextView forumTime;
        @ViewMapping(id = R.id.views)
        TextView views;
        @ViewMapping(id = R.id.replies)
        TextView replies;
        @ViewMapping(id = R.id.tagLayout)
        FlowLayout tagLayout;

        WordsViewHolder(View inflate, View.OnClickListener listener) {
            super(inflate, listener);
        }

        @Override
        public LinearLayout getRoot() {
            return root;
        }

        @Override
        public TextView getForumTitle() {
            return forumTitle;
        }

        @Override
        public TextView getContent() {
            return content;
        }

        @Override
        public ImageView getAvatar() {
            return avatar;
        }

        @Override
        public ImageView getAuthorType() {
            return authorType;
        }

        @Override
        public TextView getForumAuthor() {
            return forumAuthor;
        }

        @Override
        public TextView getForumTime() {
            return forumTime;
        }

        @Override
        public TextView getViews() {
            return views;
        }

        @Override
        public TextView getReplies() {
            return replies;
        }

        @Override
        public View getAvatarLayout() {
            return avatarLayout;
        }

        @Override
        public FlowLayout getTagLayout() {
            return tagLayout;
        }
    }

    /**
     * Common base for both holders. Each getter returns null here and is overridden only for the
     * views a layout actually has, so callers must pick getters to match the row type.
     */
    private class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(View inflate, View.OnClickListener listener) {
            super(inflate);
            // Order matters: getRoot() resolves to the subclass override, which reads its root
            // field only after mapView has run. The subclass fields have no initializers, so
            // values set during this call are not reset when the subclass constructor continues.
            ViewMappingUtils.mapView(this, inflate);
            getRoot().setOnClickListener(listener);

        }

        public LinearLayout getRoot() {
            return null;
        }

        public TextView getForumTitle() {
            return null;
        }

        public SimpleDraweeView getFirstPic() {
            return null;
        }

        public SimpleDraweeView getSecondPic() {
            return null;
        }

        public SimpleDraweeView getThirdPic() {
            return null;
        }

        public TextView getMoreCount() {
            return null;
        }

        public TextView getContent() {
            return null;
        }

        public ImageView getAvatar() {
            return null;
        }

        public ImageView getAuthorType() {
            return null;
        }

        public TextView getForumAuthor() {
            return null;
        }

        public TextView getForumTime() {
            return null;
        }

        public TextView getViews() {
            return null;
        }

        public TextView getReplies() {
            return null;
        }

        public View getAvatarLayout() {
            return null;
        }

        public FlowLayout getTagLayout() {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is a row root whose R.id.banner tag was set to its ForumThreadList at
        // the end of onBindViewHolder, so the listener receives the item from the row's latest
        // binding. Without a listener, clicks are ignored.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, (ForumThreadList) v.getTag(R.id.banner));
        }
    }

    /**
     * 更新数据
     */
    public void notifyDataSetChanged(List<ForumThreadList> lists) {
        // Replaces the list reference and redraws every row.
        mList = lists;
        notifyDataSetChanged();
    }

    protected ForumThreadList getDataItem(int position) {
        // Has no bounds or null check; RecyclerView only passes positions below getItemCount().
        return mList.get(position);
    }
}
