/*
 * Inflates the empty row layout for a view type, which GameDetailViewModelFactory then fills using
 * the same type code. Each code from 0 to 6 maps to one layout, and codes 4 and 5 share the
 * title-with-list layout.
 */
package com.tortatix.tiger.module.home.model;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.tortatix.tiger.R;

public class GameDetailViewFactory {

    private Activity mActivity;


    public GameDetailViewFactory(Activity mActivity) {
        this.mActivity=mActivity;
    }

    /**
     * Returns null for any type outside 0 to 6, so callers must check the result before adding the
     * view.
     */
    public View getView(int type) {
        View view = null;
        switch (type) {
            case 0:
                view = productBannerView();
                break;
            case 1:
                view = productCategoryView();
                break;
            case 2:
                view = productFeedBackView();
                break;
            case 3:
                view = productWikiView();
                break;
            case 4:
                view = productTopBarBottomListView();
                break;
            case 5:
                view = productTopBarBottomListView();
                break;
            case 6:
                view = productWealfareView();
                break;
        }
        return view;
    }

    private View productWikiView() {
        // Inflating with a null parent means the root's layout params are not applied until the
        // view is added to a parent.
        return (LinearLayout) View.inflate(mActivity, R.layout.wiki_gridview_layout, null);
    }

    private View productWealfareView() {
        return (LinearLayout) View.inflate(mActivity, R.layout.top_title_view_bottom_with_img_layout, null);
    }

    private View productTopBarBottomListView() {
        return (LinearLayout) View.inflate(mActivity, R.layout.top_title_view_bottom_listview_layout, null);
    }

    private View productFeedBackView() {
        return (LinearLayout) View.inflate(mActivity, R.layout.textview_right_arrow_layout, null);
    }

    private View productCategoryView() {
        return (LinearLayout) View.inflate(mActivity, R.layout.game_detail_gridview_layout, null);
    }

    private View productBannerView() {
        return (LinearLayout) View.inflate(mActivity, R.layout.big_img_with_cover_layout, null);
    }

}
