/*
 * Binds a single feedback row: after mapping its title view, a tap opens the forum whose id is the
 * wrapper's feedBackId, through the list branch of onPostClick.
 */
package com.tortatix.tiger.module.home.model;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.home.bean.GameDetailBaseBean;
import com.tortatix.tiger.module.home.bean.GameDetailBean;
import com.tortatix.tiger.util.ViewMappingUtils;

public class FeedBackViewModel extends BaseModel {

    private Activity mActivity;

    public FeedBackViewModel(Activity activity) {
        this.mActivity = activity;
    }

    @ViewMapping(id = R.id.title)
    private TextView title;

    @Override
    public void setViewData(GameDetailBaseBean data, View parentView,
                            final BaseModelClickInterface clickEvent) {
        // Must run before title is used, because it fills that field from parentView.
        ViewMappingUtils.mapView(this, parentView);
        // The cast holds because the factory calls this model only for viewType 2. The wrapper is
        // final so the listener can read it when tapped.
        final GameDetailBean.FeedBackBeanWrapper feedBackWrapper = (GameDetailBean.FeedBackBeanWrapper) data;
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a null post, which is valid because isDetail is false.
                clickEvent.onPostClick(mActivity, feedBackWrapper.feedBackId, null, false);
            }
        });
    }

}
