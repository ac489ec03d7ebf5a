/*
 * Builds request parameters for friend-related server calls and hands each map to a new
 * DownloaderTemplate, which calls the endpoint and parses the reply into the type carried by a
 * TypeToken. The follows and fans lists share one private helper and differ only in URL. The
 * person-info call uses getAppShopServerData and the shop module's Result wrapper instead of the
 * common Result. The Context given at construction is reused for every template.
 */
package com.tortatix.tiger.module.friends.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.BooleanResult;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.friends.bean.FriendsBaseInfo;
import com.tortatix.tiger.module.friends.bean.FriendsPersonInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要用来处理要结果与“好友”相关的数据
 */
public class FriendsDownloader {

    /**
     * Set once by the constructor and passed to each DownloaderTemplate this class creates.
     */
    private Context mContext;

    public FriendsDownloader(Context context) {
        mContext = context;
    }

    private final String GET_USER_FOLLOWS = "http://appserver.sample.example/user_api/get_user_follows";// 用来获取好友列表
    private final String GET_USER_FANS = "http://appserver.sample.example/user_api/get_user_fans";// 用来获取关注列表
    private final String GET_USER_FRIEND_INFO ="http://appserver.sample.example/user_api/get_user_friend_info";// 用来获取某个人的个人信息
    /**
     * The endpoint reads an "operation" parameter, which focusOrCancel fills with "1" or "0".
     */
    private final String USER_FOLLOW = "http://appserver.sample.example/user_api/user_follow";// 用来关注某个人，或者取消关注"0 取消关注 1 关注"
    /**
     * 得到某人的好友列表
     */
    public Result<List<FriendsBaseInfo>> getFollows(String userId, String downOffset,
            int limit) {
        return getFriends(GET_USER_FOLLOWS, userId, downOffset, limit);
    }

    /**
     * 某人的关注列表
     */
    public Result<List<FriendsBaseInfo>> getFans(String userId, String downOffset, int limit) {
        return getFriends(GET_USER_FANS, userId, downOffset, limit);
    }

    /**
     * 根据传入的url得到一个好友列表的数据
     */
    private Result<List<FriendsBaseInfo>> getFriends(String url, String userId, String downOffset,
            int limit) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("operation_user_id", userId);
        map.put("down_offset", downOffset);
        // Every parameter is a string, so the int limit is sent in decimal, e.g. 20 becomes "20".
        map.put("limit", "" + limit);

        DownloaderTemplate<List<FriendsBaseInfo>> downloader = new DownloaderTemplate<List<FriendsBaseInfo>>(
                mContext);
        // The anonymous TypeToken subclass keeps the full generic type
        // Result<List<FriendsBaseInfo>> at runtime so the parser can build typed list elements; a
        // plain class literal would lose the type arguments.
        return downloader
                .getAppServerData(map, url, new TypeToken<Result<List<FriendsBaseInfo>>>() {
                });
    }

    /**
     * 获取好友信息(id是某个人)
     *
     * @return FriendsPersonInfo 好友的个人信息
     */
    public com.tortatix.tiger.module.shop.util.Result<FriendsPersonInfo> getFriendsPersonInfoResult(String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("operation_user_id", id);
        DownloaderTemplate<FriendsPersonInfo> downloader = new DownloaderTemplate<>(mContext);
        // Callers get the shop Result type here, not the common Result returned by the other
        // methods.
        return downloader.getAppShopServerData(map, GET_USER_FRIEND_INFO, new TypeToken<com.tortatix.tiger.module.shop.util.Result<FriendsPersonInfo>>() {
        });
    }

    /**
     * 关注或取消关注用户
     * @param operationUserId 用户id
     * @param isFocus true 关注 false 取消关注
     */
    public Result<BooleanResult> focusOrCancel(String operationUserId, boolean isFocus){
        Map<String, String> map = new HashMap<String, String>();
        map.put("operation_user_id", operationUserId);
        // isFocus true sends "1" (follow); false sends "0" (unfollow).
        map.put("operation", isFocus ? "1":"0");
        DownloaderTemplate<BooleanResult> downloader = new DownloaderTemplate<BooleanResult>(mContext);
        return downloader
                .getAppServerData(map, USER_FOLLOW, new TypeToken<Result<BooleanResult>>() {
                });
    }

}
