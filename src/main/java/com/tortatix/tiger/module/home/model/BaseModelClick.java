/*
 * Default BaseModelClickInterface that turns each row tap into an Activity launch. Each method
 * asks the target screen for its start intent and calls startActivity on the given activity.
 * Methods that take an isDetail flag use it to choose between a detail screen and a list screen.
 */
package com.tortatix.tiger.module.home.model;

import android.app.Activity;
import android.content.Intent;

import com.tortatix.tiger.module.forum.ForumActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.home.WikiActivity;
import com.tortatix.tiger.module.home.bean.Post;
import com.tortatix.tiger.module.home.bean.WikiContent;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.module.information.InformationListActivity;
import com.tortatix.tiger.module.information.bean.Information;
import com.tortatix.tiger.module.shop.detail.ShopDetailActivity;
import com.tortatix.tiger.module.shop.home.ShopProductsActivity;
import com.tortatix.tiger.push.PushWebActivity;

public class BaseModelClick implements BaseModelClickInterface {

    @Override
    public void OnWikiClick(Activity activity,WikiContent.Wiki wiki) {
        Intent intent=WikiActivity.getStartIntent(activity, wiki);
        activity.startActivity(intent);
    }

    @Override
    public void onInformationClick(Activity activity,String appId,Information information, boolean isDetail) {
        if(isDetail) {
            // Only the detail branch reads information, so it must be non-null here. The
            // "PARAM_INFO_DETAIL" extra is added on top of whatever the target's intent builder
            // sets.
            Intent intent=InformationDetailActivity.getStartIntent(activity, information.url, "资讯详情", information.getDigest(), information.getPicUrl(), information.getTitle());
            intent.putExtra("PARAM_INFO_DETAIL", true);
            activity.startActivity(intent);
        } else {
            // The list branch needs only appId; CategoryModel relies on this by passing a null
            // information.
            Intent intent=InformationListActivity.getStartIntent(activity, appId);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onPostClick(Activity activity,String fid,Post post, boolean isDetail) {
        if(isDetail) {
            // post must be non-null when isDetail is true. The list branch uses only fid and
            // accepts a null post.
            Intent intent=PostDetailActivity.getLaunchIntent(activity,post.getTid());
            activity.startActivity(intent);
        } else {
            Intent intent=ForumActivity.getLaunchIntent(activity,fid,null);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onWealfareClick(Activity activity,boolean isDetail,long cateId,long gameId, long chargeId) {
        // chargeId is read only for the detail screen, and cateId and gameId only for the product
        // list; that is why CategoryModel can pass -1 as chargeId.
        if(isDetail)
        {
            Intent intent=ShopDetailActivity.getStartIntent(activity,
                    chargeId);
            activity.startActivity(intent);
        }else {
            activity.startActivity(ShopProductsActivity.getGameIntent(activity, cateId, gameId));
        }
    }

    @Override
    public void startWebView(Activity activity,String url) {
        try {
            Intent intent= PushWebActivity.getStartIntent(activity, url);
            // FLAG_ACTIVITY_NEW_TASK starts the web screen in a new task. Any exception from
            // building or starting the intent is caught and dropped, so a failed launch has no
            // visible effect.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
