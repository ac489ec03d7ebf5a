/*
 * Shows a list of GameHomeContentWithType items in a RecyclerView, using one of nine row layouts
 * per item. getItemViewType starts from the item's content type and refines it: types 2, 3 and 4
 * without a picture become 12, 13 and 14, and type 5 with a nonzero price becomes 15.
 * onCreateViewHolder inflates the layout for that type. onBindViewHolder picks its fill branch by
 * the holder's class. Every bound clickable view stores its list item under tag R.id.content, and
 * the shared onClick hands that tag to the item click listener. The list is held in mList and
 * replaced only through notifyDatasetChanged.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.home.bean.game.home.GameHomeContent;
import com.tortatix.tiger.module.home.bean.game.home.GameHomeContentWithType;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

/**
 * @类型 common
 * @说明 游戏详情 列表数据 不同类型列表间包含不同的item类型
 */
public class GameHomeContentWithTypeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * May be null when the two-argument constructor is used; getItemCount then reports zero rows.
     * Entries may be null, and so may their content; such rows are given a view type but nothing
     * is bound to them.
     */
    private List<GameHomeContentWithType> mList;
    private Activity mActivity;
    /**
     * May be null; onClick checks for this before calling it.
     */
    private OnRecyclerViewItemClickListener mItemClickListener;

    //type info
    private static final int TYPE_INFO_WITH_PIC = 2;

    //type string
    private static final int TYPE_STRING_WITH_PIC = 3;

    //type thread
    private static final int TYPE_THREAD_WITH_PIC = 4;

    //type product
    private static final int TYPE_PRODUCT_BIG_PIC = 5;

    //type info 无图
    private static final int TYPE_INFO_WITHOUT_PIC = 12;

    //type string 无图
    private static final int TYPE_STRING_WITHOUT_PIC = 13;

    //type thread 无图
    private static final int TYPE_THREAD_WITHOUT_PIC = 14;

    //type product 小图
    private static final int TYPE_PRODUCT_SMALL_PIC = 15;

    //type 轮播大图
    private static final int TYPE_ADVERTISEMENT = 1;

    /**
     * Leaves mList null, so the list shows no rows until notifyDatasetChanged supplies a list.
     */
    public GameHomeContentWithTypeAdapter(Activity activity, OnRecyclerViewItemClickListener listener) {
        mActivity = activity;
        mItemClickListener = listener;
    }

    public GameHomeContentWithTypeAdapter(Activity activity, List<GameHomeContentWithType> list, OnRecyclerViewItemClickListener listener) {
        mActivity = activity;
        mList = list;
        mItemClickListener = listener;
    }

    /**
     * Keeps the given list reference rather than a copy and redraws every row. Any later change
     * made to that list from outside is not announced to the RecyclerView by this class.
     */
    public void notifyDatasetChanged(List<GameHomeContentWithType> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the activity passed to the constructor, so rows use that
        // activity's theme.
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        //轮播大图
        if (viewType == TYPE_ADVERTISEMENT) {
            // attachToRoot is false because the RecyclerView attaches the row itself. The parent
            // is still passed so the layout's root parameters take effect.
            View view = inflater.inflate(R.layout.layout_game_home_content_with_type_adv, parent, false);
            // The adapter passes itself as the click listener, so every row type reports clicks
            // through the single onClick below.
            return new AdvertisementViewHolder(view, this);
        } else if (viewType == TYPE_INFO_WITH_PIC) {
            //类型info+图
            View view = inflater.inflate(R.layout.layout_game_home_content_with_type_info_pic, parent, false);
            return new TypeInfoPicViewHolder(view, this);
        } else if (viewType == TYPE_INFO_WITHOUT_PIC) {
            //类型info
            View view = inflater.inflate(R.layout.layout_game_home_content_with_type_info, parent, false);
            return new TypeInfoViewHolder(view, this);
        } else if (viewType == TYPE_STRING_WITH_PIC) {
            //类型string+图
            View view = inflater.inflate(R.layout.layout_game_home_content_with_type_str_pic, parent, false);
            return new TypeStrPicViewHolder(view, this);
        } else if (viewType == TYPE_STRING_WITHOUT_PIC) {
            //类型string
            View view = inflater.inflate(R.layout.layout_game_home_content_with_type_str, parent, false);
            return new TypeStrViewHolder(view, this);
        } else if (viewType == TYPE_THREAD_WITH_PIC) {
            //类型thread+图
            View view = inflater.inflate(R.layout.layout_game_home_content_with_type_thread_pic, parent, false);
            return new TypeThreadPicViewHolder(view, this);
        } else if (viewType == TYPE_THREAD_WITHOUT_PIC) {
            //类型thread
            View view = inflater.inflate(R.layout.layout_game_home_content_with_type_thread, parent, false);
            return new TypeThreadViewHolder(view, this);
        } else if (viewType == TYPE_PRODUCT_BIG_PIC) {
            //类型product_大图
            View view = inflater.inflate(R.layout.layout_game_home_content_with_type_product_big_pic, parent, false);
            return new TypeProductBigPicViewHolder(view, this);
        } else if (viewType == TYPE_PRODUCT_SMALL_PIC) {
            //类型product_小图
            View view = inflater.inflate(R.layout.layout_game_home_content_with_type_product_pic, parent, false);
            return new TypeProductSmallPicViewHolder(view, this);
        }
        // Used for any view type not listed above, including 0 from super.getItemViewType and any
        // unknown content type such as 7. The row is an empty View with no bound data.
        // onBindViewHolder matches none of its branches for this holder, so the row stays blank
        // instead of failing.
        return new RecyclerView.ViewHolder(new View(mActivity)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list is not null here, because getItemCount returned its size to reach this
        // position.
        GameHomeContentWithType commonData = mList.get(position);
        // A null entry or an entry with null content skips every branch below, so such a row stays
        // as it was inflated or last bound.
        GameHomeContent gameHomeContent = commonData == null ? null : commonData.getContent();
        // A new loader is built on every bind. Its placeholder drawable is shown in each image
        // view until the picture arrives.
        ImageLoader mImageLoader = new ImageLoader.Builder().placeHolder(R.drawable.icon_loading_default).build();
        if (gameHomeContent != null) {
            // Branches test the holder class, not the view type. The nine holder classes are
            // unrelated, so at most one branch matches and their order does not matter.
            if (holder instanceof AdvertisementViewHolder) {
                String url = gameHomeContent.getPic();
                // Only the picture is shown for this type, and the picture itself is the click
                // target.
                ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                        ((AdvertisementViewHolder) holder).mPic, url);

                ((AdvertisementViewHolder) holder).mPic.setTag(R.id.content, commonData);
                ((AdvertisementViewHolder) holder).mPic.setOnClickListener(this);
            } else if (holder instanceof TypeInfoViewHolder) {
                // Info row without a picture; getItemViewType chose it because the picture URL was
                // null or empty.
                String title = gameHomeContent.getTitle();
                String description = gameHomeContent.getDescription();
                // The time is stored in seconds and formatted from milliseconds. The 1000L makes
                // the product a long: 1,500,000,000 seconds times 1000 would overflow an int.
                String date = TimeUtils.formatDate(gameHomeContent.getTime() * 1000L);
                // The raw count goes through StringUtils.getCount before it is displayed.
                int readCount = gameHomeContent.getReadCount();

                ((TypeInfoViewHolder) holder).mTitle.setText(title);
                ((TypeInfoViewHolder) holder).mDescription.setText(description);
                ((TypeInfoViewHolder) holder).mTime.setText(date);
                ((TypeInfoViewHolder) holder).mReadCount.setText(StringUtils.getCount(readCount));

                ((TypeInfoViewHolder) holder).mRoot.setTag(R.id.content, commonData);
                ((TypeInfoViewHolder) holder).mRoot.setOnClickListener(this);
            } else if (holder instanceof TypeInfoPicViewHolder) {
                // Same fields as the info row, plus the picture that made getItemViewType keep
                // type 2.
                String title = gameHomeContent.getTitle();
                String description = gameHomeContent.getDescription();
                String date = TimeUtils.formatDate(gameHomeContent.getTime() * 1000L);
                int readCount = gameHomeContent.getReadCount();
                String url = gameHomeContent.getPic();

                ((TypeInfoPicViewHolder) holder).mTitle.setText(title);
                ((TypeInfoPicViewHolder) holder).mDescription.setText(description);
                ((TypeInfoPicViewHolder) holder).mTime.setText(date);
                ((TypeInfoPicViewHolder) holder).mReadCount.setText(StringUtils.getCount(readCount));
                // Loads the picture after the text fields. The tag and listener are then set on
                // the root, so the whole row reacts to clicks, not only the image.
                ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                        ((TypeInfoPicViewHolder) holder).mPic, url);

                ((TypeInfoPicViewHolder) holder).mRoot.setTag(R.id.content, commonData);
                ((TypeInfoPicViewHolder) holder).mRoot.setOnClickListener(this);
            } else if (holder instanceof TypeStrViewHolder) {
                // String rows show the same four text fields as info rows, taken from the same
                // GameHomeContent getters.
                String title = gameHomeContent.getTitle();
                String description = gameHomeContent.getDescription();
                String date = TimeUtils.formatDate(gameHomeContent.getTime() * 1000L);
                int readCount = gameHomeContent.getReadCount();

                ((TypeStrViewHolder) holder).mTitle.setText(title);
                ((TypeStrViewHolder) holder).mTime.setText(date);
                ((TypeStrViewHolder) holder).mReadCount.setText(StringUtils.getCount(readCount));
                ((TypeStrViewHolder) holder).mDescription.setText(description);

                ((TypeStrViewHolder) holder).mRoot.setTag(R.id.content, commonData);
                ((TypeStrViewHolder) holder).mRoot.setOnClickListener(this);
            } else if (holder instanceof TypeStrPicViewHolder) {
                // String row with a picture, kept as type 3 because getPic returned a non-empty
                // URL.
                String title = gameHomeContent.getTitle();
                String description = gameHomeContent.getDescription();
                String date = TimeUtils.formatDate(gameHomeContent.getTime() * 1000L);
                int readCount = gameHomeContent.getReadCount();
                String url = gameHomeContent.getPic();

                ((TypeStrPicViewHolder) holder).mTitle.setText(title);
                ((TypeStrPicViewHolder) holder).mDescription.setText(description);
                ((TypeStrPicViewHolder) holder).mTime.setText(date);
                ((TypeStrPicViewHolder) holder).mReadCount.setText(StringUtils.getCount(readCount));
                ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                        ((TypeStrPicViewHolder) holder).mPic, url);

                ((TypeStrPicViewHolder) holder).mRoot.setTag(R.id.content, commonData);
                ((TypeStrPicViewHolder) holder).mRoot.setOnClickListener(this);
            } else if (holder instanceof TypeThreadViewHolder) {
                // Thread row without a picture. It shows no description, but it adds the author's
                // name and icon.
                String title = gameHomeContent.getTitle();
                String date = TimeUtils.formatDate(gameHomeContent.getTime() * 1000L);
                int readCount = gameHomeContent.getReadCount();
                String author = gameHomeContent.getAuthor();
                // The author icon is loaded into a RoundImageView, separate from the main picture.
                String authorIcon = gameHomeContent.getAuthorIcon();

                ((TypeThreadViewHolder) holder).mTitle.setText(title);
                ((TypeThreadViewHolder) holder).mTime.setText(date);
                ((TypeThreadViewHolder) holder).mReadCount.setText(StringUtils.getCount(readCount));
                ((TypeThreadViewHolder) holder).mAuthor.setText(author);
                ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                        ((TypeThreadViewHolder) holder).mAuthorIcon, authorIcon);

                ((TypeThreadViewHolder) holder).mRoot.setTag(R.id.content, commonData);
                ((TypeThreadViewHolder) holder).mRoot.setOnClickListener(this);
            } else if (holder instanceof TypeThreadPicViewHolder) {
                // Thread row with a picture; it fills every text field and loads two images.
                String title = gameHomeContent.getTitle();
                String description = gameHomeContent.getDescription();
                String date = TimeUtils.formatDate(gameHomeContent.getTime() * 1000L);
                int readCount = gameHomeContent.getReadCount();
                String author = gameHomeContent.getAuthor();
                String authorIcon = gameHomeContent.getAuthorIcon();
                String url = gameHomeContent.getPic();

                ((TypeThreadPicViewHolder) holder).mTitle.setText(title);
                ((TypeThreadPicViewHolder) holder).mDescription.setText(description);
                ((TypeThreadPicViewHolder) holder).mTime.setText(date);
                ((TypeThreadPicViewHolder) holder).mReadCount.setText(StringUtils.getCount(readCount));
                ((TypeThreadPicViewHolder) holder).mAuthor.setText(author);
                // Two loads are started with the same loader: first the author icon, then the main
                // picture.
                ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                        ((TypeThreadPicViewHolder) holder).mAuthorIcon, authorIcon);
                ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                        ((TypeThreadPicViewHolder) holder).mPic, url);

                ((TypeThreadPicViewHolder) holder).mRoot.setTag(R.id.content, commonData);
                ((TypeThreadPicViewHolder) holder).mRoot.setOnClickListener(this);
            } else if (holder instanceof TypeProductBigPicViewHolder) {
                // Big product row, chosen when the price is exactly 0. It shows only the picture
                // and the product name; price and flags are not read.
                String url = gameHomeContent.getPic();
                String productName = gameHomeContent.getProductName();

                ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                        ((TypeProductBigPicViewHolder) holder).mPic, url);
                ((TypeProductBigPicViewHolder) holder).mProductName.setText(productName);

                ((TypeProductBigPicViewHolder) holder).mRoot.setTag(R.id.content, commonData);
                ((TypeProductBigPicViewHolder) holder).mRoot.setOnClickListener(this);
            } else if (holder instanceof TypeProductSmallPicViewHolder) {
                // Small product row, chosen by getItemViewType when the price is not 0.
                String url = gameHomeContent.getPic();
                String productName = gameHomeContent.getProductName();
                // The price is a double and is joined to a currency sign as it is. For example,
                // 12.5 shows as "￥12.5" and 12 shows as "￥12.0".
                double price = gameHomeContent.getPrice();
                int getway = gameHomeContent.getGetWay();
                int snapup = gameHomeContent.getSnapUp();

                ((TypeProductSmallPicViewHolder) holder).mProductName.setText(productName);
                ((TypeProductSmallPicViewHolder) holder).mPrice.setText("￥" + price);
                // A getway of 1 shows the flag and 0 hides it. Any other value leaves the view as
                // the previous bind of this recycled holder left it.
                if (getway == 1) {
                    ViewUtils.showView(((TypeProductSmallPicViewHolder) holder).mGetway);
                } else if (getway == 0) {
                    ViewUtils.goneView(((TypeProductSmallPicViewHolder) holder).mGetway);
                }
                // The snapup flag works the same way: 1 shows it, 0 hides it, and other values
                // leave it unchanged.
                if (snapup == 1) {
                    ViewUtils.showView(((TypeProductSmallPicViewHolder) holder).mSnapup);
                } else if (snapup == 0) {
                    ViewUtils.goneView(((TypeProductSmallPicViewHolder) holder).mSnapup);
                }
                // The tag is refreshed on every bind because holders are reused; a click then
                // reports the item the row shows now.
                ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                        ((TypeProductSmallPicViewHolder) holder).mPic, url);

                ((TypeProductSmallPicViewHolder) holder).mRoot.setTag(R.id.content, commonData);
                ((TypeProductSmallPicViewHolder) holder).mRoot.setOnClickListener(this);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is created or bound.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Decides both which layout is inflated and which holder class onBindViewHolder later meets.
     */
    @Override
    public int getItemViewType(int position) {
        // A null list or a null entry falls through to super.getItemViewType, which gives 0. No
        // layout matches 0, so that row becomes the empty fallback view.
        if (mList != null && mList.get(position) != null) {
            GameHomeContentWithType gameHomeContentWithType = mList.get(position);
            int type = gameHomeContentWithType.getContentType();
            // Without content, the picture and price cannot be checked, so the raw type is
            // returned. The row is inflated, but onBindViewHolder binds nothing for it.
            if (gameHomeContentWithType.getContent() == null) {
                return type;
            }

            // TextUtils.isEmpty treats both null and "" as empty. For example, type 2 with a pic
            // of "" returns 12, and onCreateViewHolder then inflates the info layout that has no
            // image view.
            if (type == TYPE_INFO_WITH_PIC && TextUtils.isEmpty(gameHomeContentWithType.getContent().getPic())) {
                return TYPE_INFO_WITHOUT_PIC;
            } else if (type == TYPE_STRING_WITH_PIC && TextUtils.isEmpty(gameHomeContentWithType.getContent().getPic())) {
                return TYPE_STRING_WITHOUT_PIC;
            } else if (type == TYPE_THREAD_WITH_PIC && TextUtils.isEmpty(gameHomeContentWithType.getContent().getPic())) {
                return TYPE_THREAD_WITHOUT_PIC;
            } else if (type == TYPE_PRODUCT_BIG_PIC && gameHomeContentWithType.getContent().getPrice() != 0) {
                return TYPE_PRODUCT_SMALL_PIC;
            }

            // Covers type 1 and any type not refined above. With a picture present, type 2, 3 or 4
            // is also returned unchanged.
            return type;
        }
        return super.getItemViewType(position);
    }

    /**
     * Shared by every row type. The clicked view is the one whose tag was set in onBindViewHolder:
     * mPic for advertisement rows and mRoot for all others.
     */
    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // The listener receives the clicked view and the whole GameHomeContentWithType item,
            // not just its content. It is up to the listener to tell the types apart.
            mItemClickListener.onItemClick(v, v.getTag(R.id.content));
        }
    }

    //adv
    static class AdvertisementViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by ViewMappingUtils.mapView from the view with this id in itemView.
         */
        @ViewMapping(id = R.id.pic)
        private ImageView mPic;

        /**
         * mapView must run before the listener is set, because it fills mPic from the inflated
         * layout.
         */
        public AdvertisementViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mPic.setOnClickListener(listener);
        }
    }

    //info
    static class TypeInfoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Every field annotated with ViewMapping here is looked up by its id inside the inflated
         * row.
         */
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;
        @ViewMapping(id = R.id.title)
        private TextView mTitle;
        @ViewMapping(id = R.id.description)
        private TextView mDescription;
        @ViewMapping(id = R.id.time)
        private TextView mTime;
        @ViewMapping(id = R.id.read_count)
        private TextView mReadCount;

        /**
         * Attaches the listener once on creation. onBindViewHolder attaches it again together with
         * a fresh tag.
         */
        public TypeInfoViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(listener);
        }
    }

    //info pic
    static class TypeInfoPicViewHolder extends RecyclerView.ViewHolder {
        /**
         * Same views as TypeInfoViewHolder, plus mPic for the picture.
         */
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;
        @ViewMapping(id = R.id.title)
        private TextView mTitle;
        @ViewMapping(id = R.id.description)
        private TextView mDescription;
        @ViewMapping(id = R.id.time)
        private TextView mTime;
        @ViewMapping(id = R.id.read_count)
        private TextView mReadCount;
        @ViewMapping(id = R.id.pic)
        private ImageView mPic;

        /**
         * The click target is the whole root layout, not the picture.
         */
        public TypeInfoPicViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(listener);
        }
    }

    //str
    static class TypeStrViewHolder extends RecyclerView.ViewHolder {
        /**
         * Has the same fields as the info holder without a picture, but is bound from the string
         * layout.
         */
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;
        @ViewMapping(id = R.id.title)
        private TextView mTitle;
        @ViewMapping(id = R.id.description)
        private TextView mDescription;
        @ViewMapping(id = R.id.time)
        private TextView mTime;
        @ViewMapping(id = R.id.read_count)
        private TextView mReadCount;

        /**
         * mapView fills the fields before mRoot is used here.
         */
        public TypeStrViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(listener);
        }
    }

    //str pic
    static class TypeStrPicViewHolder extends RecyclerView.ViewHolder {
        /**
         * Adds mPic to the string holder's fields.
         */
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;
        @ViewMapping(id = R.id.title)
        private TextView mTitle;
        @ViewMapping(id = R.id.description)
        private TextView mDescription;
        @ViewMapping(id = R.id.time)
        private TextView mTime;
        @ViewMapping(id = R.id.read_count)
        private TextView mReadCount;
        @ViewMapping(id = R.id.pic)
        private ImageView mPic;

        /**
         * Uses the same setup as the other root-clickable holders.
         */
        public TypeStrPicViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(listener);
        }
    }

    //thread
    static class TypeThreadViewHolder extends RecyclerView.ViewHolder {
        /**
         * Has no description field; it holds author name and icon views instead.
         */
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;
        @ViewMapping(id = R.id.title)
        private TextView mTitle;
        @ViewMapping(id = R.id.time)
        private TextView mTime;
        @ViewMapping(id = R.id.read_count)
        private TextView mReadCount;
        @ViewMapping(id = R.id.author)
        private TextView mAuthor;
        @ViewMapping(id = R.id.author_icon)
        private RoundImageView mAuthorIcon;

        /**
         * mapView must run first so that mRoot is filled before the listener is attached.
         */
        public TypeThreadViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(listener);
        }
    }

    //thread pic
    static class TypeThreadPicViewHolder extends RecyclerView.ViewHolder {
        /**
         * The largest holder: all text fields, the main picture, and the author views.
         */
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;
        @ViewMapping(id = R.id.title)
        private TextView mTitle;
        @ViewMapping(id = R.id.description)
        private TextView mDescription;
        @ViewMapping(id = R.id.time)
        private TextView mTime;
        @ViewMapping(id = R.id.read_count)
        private TextView mReadCount;
        @ViewMapping(id = R.id.pic)
        private ImageView mPic;
        @ViewMapping(id = R.id.author)
        private TextView mAuthor;
        @ViewMapping(id = R.id.author_icon)
        private RoundImageView mAuthorIcon;

        /**
         * The whole root is the click target for this row.
         */
        public TypeThreadPicViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(listener);
        }
    }

    //product 大图
    static class TypeProductBigPicViewHolder extends RecyclerView.ViewHolder {
        /**
         * mRoot is typed RelativeLayout here, unlike the LinearLayout roots of the other holders.
         */
        @ViewMapping(id = R.id.root)
        private RelativeLayout mRoot;
        @ViewMapping(id = R.id.pic)
        private ImageView mPic;
        @ViewMapping(id = R.id.product_name)
        private TextView mProductName;

        /**
         * Only the picture and product name are mapped besides the root.
         */
        public TypeProductBigPicViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(listener);
        }
    }

    //product 小图
    static class TypeProductSmallPicViewHolder extends RecyclerView.ViewHolder {
        /**
         * mGetway and mSnapup are flag icons whose visibility onBindViewHolder sets from getGetWay
         * and getSnapUp.
         */
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;
        @ViewMapping(id = R.id.getway)
        private ImageView mGetway;
        @ViewMapping(id = R.id.snapup)
        private ImageView mSnapup;
        @ViewMapping(id = R.id.pic)
        private ImageView mPic;
        @ViewMapping(id = R.id.product_name)
        private TextView mProductName;
        @ViewMapping(id = R.id.price)
        private TextView mPrice;

        /**
         * mapView fills all six fields before mRoot receives the listener.
         */
        public TypeProductSmallPicViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            mRoot.setOnClickListener(listener);
        }
    }
}
