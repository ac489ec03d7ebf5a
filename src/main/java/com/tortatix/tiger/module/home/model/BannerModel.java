/*
 * Binds a banner row. It maps the row's image and caption views, sizes the image to the display
 * width at a fixed 720:300 aspect, and shows only the first banner of the wrapper. A tap is routed
 * by banner type to the shared click interface. GameDetailViewModelFactory makes a new instance
 * per bind, so the display size is measured in the constructor each time.
 */
package com.tortatix.tiger.module.home.model;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ImageWorkerManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.home.bean.GameDetailBaseBean;
import com.tortatix.tiger.module.home.bean.GameDetailBean;
import com.tortatix.tiger.module.home.bean.Post;
import com.tortatix.tiger.module.information.bean.Information;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.bitmap.ImageCacheWorker;

public class BannerModel extends BaseModel {

    /**
     * Shared image loader from ImageWorkerManager; setViewData sets its placeholder before each
     * load.
     */
    private ImageCacheWorker mImageCacheWorker = ImageWorkerManager.getImageCacheWorker();

    /**
     * Display-sized width and height, computed in the constructor and zero until then.
     */
    private int FOCUS_IMAGE_WIDTH_SHOW = 0;
    private final int FOCUS_IMAGE_WIDTH = 720;
    private int FOCUS_IMAGE_HIGH_SHOW = 0;
    private final int FOCUS_IMAGE_HIGH = 300;

    private Activity mActivity;

    public BannerModel(Activity activity) {
        this.mActivity = activity;
        // Both fields start at 0 for every new instance, so this branch runs in each constructor
        // call.
        if(FOCUS_IMAGE_WIDTH_SHOW == 0) {
            FOCUS_IMAGE_WIDTH_SHOW = activity.getWindowManager().getDefaultDisplay().getWidth();
            // Scales the height by 300/720 with integer division, multiplying first so the
            // fraction is not lost. For a 1080-pixel-wide display, 1080*300/720 gives 450; for
            // 1440 it gives 600.
            FOCUS_IMAGE_HIGH_SHOW = FOCUS_IMAGE_WIDTH_SHOW*FOCUS_IMAGE_HIGH/FOCUS_IMAGE_WIDTH;
        }
    }

    @ViewMapping(id = R.id.big_image)
    private ImageView bigImage;

    @ViewMapping(id = R.id.cover)
    private TextView cover;

    @Override
    public void setViewData(final GameDetailBaseBean data, View parentView,
                            final BaseModelClickInterface clickEvent) {

        // Must run first: it fills bigImage and cover from parentView, and the lines below
        // dereference them.
        ViewMappingUtils.mapView(this, parentView);
        // The cast expects the image to sit in a RelativeLayout. The params object is changed in
        // place, so the new size takes effect on the next layout pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
        layoutParams.width = FOCUS_IMAGE_WIDTH_SHOW;
        layoutParams.height = FOCUS_IMAGE_HIGH_SHOW;
        // The cast requires a BannerBeanWrapper, which holds because the factory calls this model
        // only for viewType 0.
        final GameDetailBean.BannerBeanWrapper bannerWrapper = (GameDetailBean.BannerBeanWrapper) data;

        if(bannerWrapper.banners != null && bannerWrapper.banners.size() > 0) {
            // Only the first banner is shown; any later entries in the list are ignored.
            final GameDetailBean.BannerBean myData = bannerWrapper.banners.get(0);

            if(!StringUtils.isEmpty(myData.bannerUrl)) {
                mImageCacheWorker.setLoadingImage(R.drawable.common_default_image_big);
                mImageCacheWorker.loadImage(myData.bannerUrl, bigImage);
            }

            // Setting empty text when there is no description means the caption never keeps text
            // from an earlier bind of the same view.
            if(!StringUtils.isEmpty(myData.bannerDescribe)) {
                cover.setText(myData.bannerDescribe);
            }else {
                cover.setText("");
            }

            bigImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 opens bannerLink in a web page, type 1 opens a forum or a single
                    // post, and type 3 opens an information detail with fixed share text; any
                    // other type value does nothing.
                    switch (myData.type) {
                        case 0:
                            clickEvent.startWebView(mActivity, myData.bannerLink);
                            break;
                        case 1:

                            // A non-empty fid other than "0" opens the forum list. Otherwise the
                            // banner's tid is parsed to an int and a Post with that id opens the
                            // post detail, since onPostClick needs a non-null post when isDetail
                            // is true.
                            if(!StringUtils.isEmpty(myData.fid) && !"0".equals(myData.fid)) {
                                clickEvent.onPostClick(mActivity, myData.fid, null, false);
                            } else {
                                Post post = new Post();
                                post.setTid(Integer.parseInt(myData.tid));
                                clickEvent.onPostClick(mActivity, myData.fid, post, true);
                            }

                            break;
                        case 3:
                            // Builds an Information from the link with a fixed digest and title
                            // and an empty picture URL. appId is passed empty because the detail
                            // branch of onInformationClick never reads it.
                            Information information = new Information();
                            information.url = myData.bannerLink;
                            information.digest = "老虎游戏App，精品游戏资讯、礼包应有尽有，赶快来看看吧！";
                            information.picUrl = "";
                            information.title = "老虎App 轻动指尖应有尽有，猛戳下载！";

                            clickEvent.onInformationClick(mActivity, "", information, true);
                            break;
                    }
                }
            });

        }
    }
}
