/*
 * Binds a list of forum threads to RecyclerView rows, choosing one of four layouts by how many
 * image URLs a thread has. getItemViewType picks the type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills the shared fields through BaseHolder
 * getters before filling the image slots by type. Each holder subclass maps its layout's views
 * into fields and overrides only the getters its layout supports; the rest return null, so the
 * type used when binding must match the holder's. Row clicks go to the adapter itself, which reads
 * the thread stored on the row root and passes it to the item listener.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.CenterImageSpan;

import java.util.List;

/**
 * 版块帖子列表的adapter
 *
 */
public class ThreadListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * These view-type codes are returned by getItemViewType and switched on in both
     * onCreateViewHolder and onBindViewHolder. MANY_PICTURE uses the three-picture layout and
     * differs only in showing the image count.
     */
    private final int THREAD_TYPE_WORDS = 1;
    private final int THREAD_TYPE_ONE_PICTURE = 2;
    private final int THREAD_TYPE_TWO_PICTURE = 3;
    private final int THREAD_TYPE_THREE_PICTURE = 4;
    private final int THREAD_TYPE_MANY_PICTURE = 5;

    private List<ForumThread> mList;
    protected LayoutInflater mInflater;
    protected Activity mActivity;
    private OnRecyclerViewItemClickListener<ForumThread> mItemClickListener;
    /**
     * The loader is built once, with the default avatar as placeholder, and reused for every row's
     * avatar.
     */
    protected ImageLoader mAvatarLoader;
    /**
     * This focus point is shared by every picture holder and applied once, in each holder's
     * constructor, not on every bind.
     */
    private PointF mFocusPoint = new PointF(0.5f, 0.2f);//图片的焦点位置，纵向从20%处开始展示

    private boolean isShowAvatar = true;//是否显示头像

    public ThreadListAdapter(Activity activity, List<ForumThread> list, OnRecyclerViewItemClickListener<ForumThread> listener) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mList = list;
        mItemClickListener = listener;

        mAvatarLoader = new ImageLoader.Builder().placeHolder(R.drawable.icon_default_avatar).build();
    }


    public void setAvatarShow(boolean isShow) {
        // All rows are rebound only when the flag actually changes, so repeated calls with the
        // same value do nothing.
        if (isShowAvatar != isShow) {
            isShowAvatar = isShow;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ForumThread forumThread = getDataItem(position);
        if (forumThread != null) {
            // A null thread, a null image list or an empty one all fall through to the words type.
            // For example, 1 image gives ONE_PICTURE, 2 gives TWO_PICTURE, 3 gives THREE_PICTURE,
            // and 7 gives MANY_PICTURE.
            if (forumThread.getImages() != null) {
                if (forumThread.getImages().size() == 1) {
                    return THREAD_TYPE_ONE_PICTURE;
                } else if (forumThread.getImages().size() == 2) {
                    return THREAD_TYPE_TWO_PICTURE;
                } else if (forumThread.getImages().size() == 3) {
                    return THREAD_TYPE_THREE_PICTURE;
                } else if (forumThread.getImages().size() > 3) {
                    return THREAD_TYPE_MANY_PICTURE;
                }
            }
        }
        return THREAD_TYPE_WORDS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case THREAD_TYPE_WORDS:
                View item1 = mInflater.inflate(R.layout.item_thread_words, parent, false);
                return new WordsViewHolder(item1, this);
            case THREAD_TYPE_ONE_PICTURE:
                View item2 = mInflater.inflate(R.layout.item_thread_one_pic, parent, false);
                return new OnePictureViewHolder(item2, this);
            case THREAD_TYPE_TWO_PICTURE:
                View item3 = mInflater.inflate(R.layout.item_thread_two_pic, parent, false);
                return new TwoPictureViewHolder(item3, this);
            case THREAD_TYPE_THREE_PICTURE:
            case THREAD_TYPE_MANY_PICTURE:
                // Three or more images share one layout with three image slots, so only the first
                // three URLs are drawn.
                View item4 = mInflater.inflate(R.layout.item_thread_three_pic, parent, false);
                return new ThreePictureViewHolder(item4, this);
            default:
                // An unknown type yields a null holder, which onBindViewHolder returns early on.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same thread, so it matches the holder created for this
        // position as long as the thread's image count has not changed.
        final int type = getItemViewType(position);
        final ForumThread item = getDataItem(position);
        if (holder == null) {
            return;
        }
        //1、标题&精等标志
        if (!TextUtils.isEmpty(item.getSubject())) {
            // Each set flag prepends a one-character placeholder "1" at index 0 and covers it with
            // a centred icon span. Because every later insert goes in front, the icons read
            // displayorder, digest, heats, closed from the left. Example: with closed and digest
            // set, "Title" becomes "1Title" with the closed span on [0,1). Then it becomes
            // "11Title": the exclusive span is pushed to [1,2) and the digest icon takes [0,1).
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(Html.fromHtml(item.getSubject()));
            if (item.getThreadType().getClosed() > 0) {
                spanBuilder.insert(0, "1");
                Drawable closedDrawable = mActivity.getResources().getDrawable(R.drawable.icon_closed);
                // A drawable's bounds start empty, and an image span draws within those bounds, so
                // they are set to the intrinsic size for the icon to show.
                closedDrawable.setBounds(0, 0, closedDrawable.getIntrinsicWidth(), closedDrawable.getIntrinsicHeight());
                CenterImageSpan imageSpan = new CenterImageSpan(closedDrawable);
                spanBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (item.getThreadType().getHeats() > 0) {
                spanBuilder.insert(0, "1");
                Drawable heatsDrawable = mActivity.getResources().getDrawable(R.drawable.icon_heats);
                heatsDrawable.setBounds(0, 0, heatsDrawable.getIntrinsicWidth(), heatsDrawable.getIntrinsicHeight());
                CenterImageSpan imageSpan = new CenterImageSpan(heatsDrawable);
                spanBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (item.getThreadType().getDigest() > 0) {
                spanBuilder.insert(0, "1");
                Drawable digestDrawable = mActivity.getResources().getDrawable(R.drawable.icon_digest);
                digestDrawable.setBounds(0, 0, digestDrawable.getIntrinsicWidth(), digestDrawable.getIntrinsicHeight());
                CenterImageSpan imageSpan = new CenterImageSpan(digestDrawable);
                spanBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (item.getThreadType().getDisplayorder() > 0) {
                spanBuilder.insert(0, "1");
                Drawable stickDrawable = mActivity.getResources().getDrawable(R.drawable.icon_displayorder);
                stickDrawable.setBounds(0, 0, stickDrawable.getIntrinsicWidth(), stickDrawable.getIntrinsicHeight());
                CenterImageSpan imageSpan = new CenterImageSpan(stickDrawable);
                spanBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The cast holds because every holder this adapter creates extends BaseHolder.
            BaseHolder baseHolder = (BaseHolder) holder;
            ViewUtils.showView(baseHolder.getForumTitle());
            baseHolder.getForumTitle().setText(spanBuilder);
            if (!TextUtils.isEmpty(item.getSubjectColor())) {
                // The stored colour has no '#'; for example "ff0000" becomes "#ff0000". A string
                // Color.parseColor cannot read throws IllegalArgumentException. Without a colour,
                // the default grey is used.
                int color = Color.parseColor("#" + item.getSubjectColor());
                baseHolder.getForumTitle().setTextColor(color);
            } else {
                int color = Color.parseColor("#545454");
                baseHolder.getForumTitle().setTextColor(color);
            }
        } else {
            BaseHolder baseHolder = (BaseHolder) holder;
            // The title is cleared so a recycled row does not keep the previous thread's subject.
            baseHolder.getForumTitle().setText("");
        }
        //2、描述
        if (!TextUtils.isEmpty(item.getContent())) {
            BaseHolder baseHolder = (BaseHolder) holder;
            ViewUtils.showView(baseHolder.getContent());
            // Content may carry HTML markup and is shown as styled text rather than raw tags.
            baseHolder.getContent().setText(Html.fromHtml(item.getContent()));
        } else {
            BaseHolder baseHolder = (BaseHolder) holder;
            // The content is cleared for the same recycling reason as the title.
            baseHolder.getContent().setText("");
        }
        //3、头像
        if (isShowAvatar) {
            ViewUtils.showView(((BaseHolder) holder).getAvatarLayout());
            // The thread's avatar URL is loaded through the shared loader, so the placeholder
            // shows until the image arrives.
            ImageLoaderUtils.getInstance().loadImage(mActivity, mAvatarLoader,
                    ((BaseHolder) holder).getAvatar(), item.getAvatar());
            // Only author type 1 shows the badge; any other value hides it, which resets recycled
            // rows.
            if (item.getAuthorType() == 1) {
                ViewUtils.showView(((BaseHolder) holder).getAuthorType());
            } else {
                ViewUtils.goneView(((BaseHolder) holder).getAuthorType());
            }
        } else {
            // Hiding the whole avatar layout covers the badge too, so the badge is not updated on
            // this branch.
            ViewUtils.goneView(((BaseHolder) holder).getAvatarLayout());
        }
        //4、作者信息
        BaseHolder baseHolder = (BaseHolder) holder;
        baseHolder.getForumAuthor().setText(item.getAuthor());
        if (item.getTime() > 0) {
            ViewUtils.showView(baseHolder.getForumTime());
            baseHolder.getForumTime().setText(
                    TimeUtils.formatDateOnNatural(System.currentTimeMillis(), item.getTime() * 1000));//传过来的是秒值
        } else {
            ViewUtils.goneView(baseHolder.getForumTime());
        }
        //5、浏览、回复
        ViewUtils.showView(baseHolder.getViews());
        // View and reply counts are turned into display text by StringUtils.getCountForString.
        baseHolder.getViews().setText(StringUtils.getCountForString(item.getViews()));
        ViewUtils.showView(baseHolder.getReplies());
        baseHolder.getReplies().setText(StringUtils.getCountForString(item.getReplies()));
        // The thread is stored on the root under the R.id.banner key. BaseHolder made the adapter
        // the root's click listener, and onClick reads the thread back under the same key.
        baseHolder.getRoot().setTag(R.id.banner, item);

        switch (type) {
            case THREAD_TYPE_WORDS://文字，什么都不用做
                break;
            case THREAD_TYPE_ONE_PICTURE://一张图
                // Image URLs are passed as strings to the drawee views, which load them.
                baseHolder.getFirstPic().setImageURI(item.getImages().get(0));
                break;
            case THREAD_TYPE_TWO_PICTURE://两张图
                baseHolder.getFirstPic().setImageURI(item.getImages().get(0));
                baseHolder.getSecondPic().setImageURI(item.getImages().get(1));
                break;
            case THREAD_TYPE_THREE_PICTURE://三张及以上
            case THREAD_TYPE_MANY_PICTURE:
                baseHolder.getFirstPic().setImageURI(item.getImages().get(0));
                baseHolder.getSecondPic().setImageURI(item.getImages().get(1));
                baseHolder.getThirdPic().setImageURI(item.getImages().get(2));
                // Both types use ThreePictureViewHolder. THREE_PICTURE hides the count view, while
                // MANY_PICTURE shows the total number of images, so a thread with 7 images shows
                // "7" beside three thumbnails.
                if (type == THREAD_TYPE_THREE_PICTURE) {
                    ViewUtils.goneView(baseHolder.getMoreCount());
                } else {
                    ViewUtils.showView(baseHolder.getMoreCount());
                    baseHolder.getMoreCount().setText(String.valueOf(item.getImages().size()));
                }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // v is a row root whose tag was set during bind. With no listener, clicks are ignored.
            mItemClickListener.onItemClick(v, (ForumThread) v.getTag(R.id.banner));
        }
    }

    /**
     * 刷新数据
     *
     * @param list 新的帖子列表
     */
    public void notifyDataSetChanged(List<ForumThread> list) {
        // This keeps the given list reference rather than a copy, then rebinds every row; a null
        // list shows nothing.
        mList = list;
        notifyDataSetChanged();
    }

    protected ForumThread getDataItem(int position) {
        // This indexes mList directly, so callers pass positions below getItemCount.
        return mList.get(position);
    }

    /**
     * This is the common shape onBindViewHolder works against. Every getter defaults to null, and
     * each subclass overrides the ones backed by views in its layout.
     */
    private class BaseHolder extends RecyclerView.ViewHolder {

        BaseHolder(View view, View.OnClickListener listener) {
            super(view);
            // mapView fills the annotated fields of the actual subclass instance before the
            // subclass constructor body runs. Those fields have no initializers, so Java keeps the
            // mapped values after super returns; an explicit "= null" on them would wipe the views
            // out.
            ViewMappingUtils.mapView(this, view);
            // getRoot dispatches to the subclass override. Every subclass must return its mapped
            // root there, or this call fails on null.
            getRoot().setOnClickListener(listener);
        }

        /**
         * This stays null here; each concrete holder returns its mapped root.
         */
        public LinearLayout getRoot() {
            return null;
        }

        public TextView getForumTitle() {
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

        /**
         * The picture getters stay null unless a holder's layout has that image slot; bind only
         * calls them for types whose holder overrides them.
         */
        public SimpleDraweeView getFirstPic() {
            return null;
        }

        public SimpleDraweeView getSecondPic() {
            return null;
        }

        public SimpleDraweeView getThirdPic() {
            return null;
        }

        /**
         * The count view exists only in the three-picture layout.
         */
        public TextView getMoreCount() {
            return null;
        }
    }

    //纯文字
    private class WordsViewHolder extends BaseHolder {

        /**
         * These fields are filled from these ids by mapView in BaseHolder's constructor. This
         * layout has no picture views, so the picture getters keep their null defaults, which the
         * words branch of the bind never calls.
         */
        @ViewMapping(id = R.id.root)
        LinearLayout root;
        @ViewMapping(id = R.id.forum_title)
        TextView forumTitle;
        @ViewMapping(id = R.id.content)
        TextView content;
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
        @ViewMapping(id = R.id.avatar_layout)
        View avatarLayout;

        /**
         * This only delegates; view mapping and click wiring happen in BaseHolder.
         */
        WordsViewHolder(View view, View.OnClickListener listener) {
            super(view, listener);
        }

        /**
         * These getters expose the mapped fields to onBindViewHolder, which sees holders only as
         * BaseHolder.
         */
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

        /**
         * This lets the avatar toggle hide or show the whole avatar block for text-only rows.
         */
        @Override
        public View getAvatarLayout() {
            return avatarLayout;
        }
    }

    //带一张图片的
    private class OnePictureViewHolder extends BaseHolder {

        /**
         * The same ids as the words layout, plus first_pic for the single image.
         */
        @ViewMapping(id = R.id.root)
        LinearLayout root;
        @ViewMapping(id = R.id.forum_title)
        TextView forumTitle;
        @ViewMapping(id = R.id.content)
        TextView content;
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
        @ViewMapping(id = R.id.first_pic)
        private SimpleDraweeView firstPic;
        @ViewMapping(id = R.id.avatar_layout)
        View avatarLayout;

        OnePictureViewHolder(View view, View.OnClickListener listener) {
            super(view, listener);
            // This runs after super, when firstPic has already been mapped, so the shared focus
            // point applies to every image later loaded into this view.
            firstPic.getHierarchy().setActualImageFocusPoint(mFocusPoint);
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

        /**
         * Overriding getFirstPic gives the one-picture branch of the bind a non-null target.
         */
        @Override
        public SimpleDraweeView getFirstPic() {
            return firstPic;
        }
    }

    //两张图片
    private class TwoPictureViewHolder extends BaseHolder {

        /**
         * The same shared ids, plus first_pic and second_pic for the two images.
         */
        @ViewMapping(id = R.id.root)
        LinearLayout root;
        @ViewMapping(id = R.id.forum_title)
        TextView forumTitle;
        @ViewMapping(id = R.id.content)
        TextView content;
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
        @ViewMapping(id = R.id.first_pic)
        private SimpleDraweeView firstPic;
        @ViewMapping(id = R.id.second_pic)
        private SimpleDraweeView secondPic;
        @ViewMapping(id = R.id.avatar_layout)
        View avatarLayout;

        TwoPictureViewHolder(View view, View.OnClickListener listener) {
            super(view, listener);
            // Both slots get the shared focus point once, since the holder and its views are
            // reused across binds.
            firstPic.getHierarchy().setActualImageFocusPoint(mFocusPoint);
            secondPic.getHierarchy().setActualImageFocusPoint(mFocusPoint);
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
        public SimpleDraweeView getFirstPic() {
            return firstPic;
        }

        /**
         * The second slot is exposed only here and in the three-picture holder, matching the bind
         * branches that use it.
         */
        @Override
        public SimpleDraweeView getSecondPic() {
            return secondPic;
        }
    }

    //三张及以上图片
    private class ThreePictureViewHolder extends BaseHolder {

        /**
         * The shared ids, plus three image slots and the count view used by the MANY_PICTURE type.
         */
        @ViewMapping(id = R.id.root)
        LinearLayout root;
        @ViewMapping(id = R.id.forum_title)
        TextView forumTitle;
        @ViewMapping(id = R.id.content)
        TextView content;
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
        @ViewMapping(id = R.id.first_pic)
        private SimpleDraweeView firstPic;
        @ViewMapping(id = R.id.second_pic)
        private SimpleDraweeView secondPic;
        @ViewMapping(id = R.id.third_pic)
        private SimpleDraweeView thirdPic;
        @ViewMapping(id = R.id.more_count)
        private TextView moreCount;
        @ViewMapping(id = R.id.avatar_layout)
        View avatarLayout;

        ThreePictureViewHolder(View view, View.OnClickListener listener) {
            super(view, listener);
            // All three slots crop around the same shared focus point.
            firstPic.getHierarchy().setActualImageFocusPoint(mFocusPoint);
            secondPic.getHierarchy().setActualImageFocusPoint(mFocusPoint);
            thirdPic.getHierarchy().setActualImageFocusPoint(mFocusPoint);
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
        public SimpleDraweeView getFirstPic() {
            return firstPic;
        }

        @Override
        public SimpleDraweeView getSecondPic() {
            return secondPic;
        }

        /**
         * Used by both THREE_PICTURE and MANY_PICTURE binds for the third URL.
         */
        @Override
        public SimpleDraweeView getThirdPic() {
            return thirdPic;
        }

        /**
         * Bind hides this view for exactly three images and shows the total image count for more
         * than three.
         */
        @Override
        public TextView getMoreCount() {
            return moreCount;
        }
    }
}
