/*
 * Callbacks through which the row binders hand taps back to a host, one per destination: wiki,
 * information, forum post, welfare products and web page. BaseModelClick implements these by
 * starting an Activity for each.
 */
package com.tortatix.tiger.module.home.model;

import android.app.Activity;

import com.tortatix.tiger.module.home.bean.Post;
import com.tortatix.tiger.module.home.bean.WikiContent;
import com.tortatix.tiger.module.information.bean.Information;

public interface BaseModelClickInterface {

    public void OnWikiClick(Activity activity,WikiContent.Wiki wiki);

    public void onInformationClick(Activity activity,String activityID,Information information, boolean isDetail);

    public void onPostClick(Activity activity,String activityID,Post post,boolean isDetail);

    public void onWealfareClick(Activity activity,boolean isDetail,long cateId,long gameId, long chargeId);

    public void startWebView(Activity activity,String url);

}
