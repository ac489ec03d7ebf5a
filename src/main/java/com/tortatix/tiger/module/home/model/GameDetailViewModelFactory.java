/*
 * Fills an inflated row by creating a fresh binder for the bean's viewType and calling its
 * setViewData. The type codes match GameDetailViewFactory, and each binder casts the bean and
 * looks up views from its own layout. The view passed in must therefore be the one inflated for
 * the same type.
 */
package com.tortatix.tiger.module.home.model;

import android.app.Activity;
import android.view.View;

import com.tortatix.tiger.module.home.bean.GameDetailBaseBean;

public final class GameDetailViewModelFactory {

    private Activity mActivity;

    public GameDetailViewModelFactory(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A new binder is made on every call, so no state carries over between rows; any viewType
     * outside 0 to 6 leaves the view untouched.
     */
    public void setViewData(GameDetailBaseBean gameDetailBeans, View view,BaseModelClickInterface clickInterface){
        switch (gameDetailBeans.viewType){
            case 0:
                BannerModel bannerModel= new BannerModel(mActivity);
                bannerModel.setViewData(gameDetailBeans,view,clickInterface);
                break;
            case 1:
                CategoryModel categoryModel=new CategoryModel(mActivity);
                categoryModel.setViewData(gameDetailBeans,view,clickInterface);
                break;
            case 2:
                FeedBackViewModel feedBackViewModel=new FeedBackViewModel(mActivity);
                feedBackViewModel.setViewData(gameDetailBeans,view,clickInterface);
                break;
            case 3:
                WikiViewModel wikiViewModel=new WikiViewModel(mActivity);
                wikiViewModel.setViewData(gameDetailBeans,view,clickInterface);
                break;
            case 4:
            // Types 4 and 5 share one binder here and one layout in GameDetailViewFactory.
            case 5:
                TopTitleBottomListViewModel topTitleBottomListView0Model=new TopTitleBottomListViewModel(mActivity);
                topTitleBottomListView0Model.setViewData(gameDetailBeans,view,clickInterface);
                break;
            case 6:
                TopTileBottomImgViewModel topTileBottomImgViewModel=new TopTileBottomImgViewModel(mActivity);
                topTileBottomImgViewModel.setViewData(gameDetailBeans,view,clickInterface);
                break;
        }
    }


}
