/*
 * Keeps one shared in-memory cache of the signed-in user's chat groups and friends, filled through
 * network requests handed to RequestExecutor. loadFriends and getFriends each build an anonymous
 * NetworkRequest that calls ApiClient with the current Account and stores the response through
 * refreshAndCollect or setFriends. The request goes to the executor together with the caller's
 * listener, and both methods return null when they start a request. getMergedList joins the cached
 * lists with groups first, and the other accessors read or edit the same two fields under the
 * instance lock.
 */
package com.evdavan.sdk.manager;

import android.content.Context;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.ImageRequest.Builder;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.api.RequestExecutor.NetworkRequest;
import com.evdavan.sdk.api.RequestExecutor.ResponseListener;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AbsFriend;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.FriendRequest;
import com.evdavan.sdk.bean.StandardBaseResult;

import java.util.ArrayList;
import java.util.List;

public final class FriendManager {

    /**
     * Cached chat groups from the last loadFriends; null until then and again after clear.
     */
    private List<FriendRequest> members;
    /**
     * Cached friends, set by loadFriends or getFriends and edited in place by addFriend and
     * removeFriend; null means not loaded.
     */
    private List<Friend> friends;

    private FriendManager() {
    }

    public static final FriendManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces both caches and builds their merged view in one locked step, so no other
     * synchronized accessor sees one list new and the other old.
     */
    private synchronized List<AbsFriend> refreshAndCollect(List<FriendRequest> members, List<Friend> friends) {
        this.members = members;
        this.friends = friends;
        return getMergedList();
    }

    private synchronized void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    /**
     * 获取群组以及好友列表
     */
    public final synchronized List<AbsFriend> loadFriends(
            final Context context, ResponseListener listener) {
        NetworkRequest request = new NetworkRequest() {
            @Override
            public final StandardBaseResult onExecuteEvdavanNetworkInterface() {
                StandardBaseResult temp = null;
                Account account = CorePlatform.getInstance().getAccount(context);
                ApiClient apiClient = new ApiClient(context);

                StandardBaseResult<List<FriendRequest>> members = apiClient
                        .getChatGroups(account);
                if (members.getCode() == 0) {
                    temp = members;
                }

                StandardBaseResult<List<Friend>> friends = apiClient.getFriends(account);
                if (friends.getCode() == 0) {
                    temp = friends;
                }

                // Picks the object the request returns: the friends result when its code is 0,
                // else the groups result when its code is 0, else the failed friends result. For
                // example, groups code 0 and friends code 1 gives the groups result.
                StandardBaseResult result = temp == null ? friends : temp;

                // 合併成一個列表返回
                List<AbsFriend> mergedList = refreshAndCollect(members.getResult(),
                        friends.getResult());

                // The chosen result's payload is swapped for the merged list. Both caches were
                // already refreshed from getResult() whatever the codes were, so a failed call can
                // leave null in them.
                result.setResult(mergedList);

                return result;
            }
        };

        ImageRequest request2 = new Builder().setUrl("正在获取好友列表...")
                .setResultListener(listener).setNetworkListener(request)
                .build();
        RequestExecutor.getInstance().execute(context, request2, true);

        // The merged list reaches the caller only through the request's result; this method itself
        // always returns null.
        return null;
    }

    public final synchronized List<Friend> getFriends(final Context context, ResponseListener listener, boolean refresh) {
        // When refresh is false and a cache exists, the cached list itself is returned rather than
        // a copy. Otherwise a fetch starts and the method returns null.
        if (refresh || friends == null) {
            NetworkRequest request = new NetworkRequest() {
                @Override
                public final StandardBaseResult onExecuteEvdavanNetworkInterface() {
                    Account account = CorePlatform.getInstance()
                            .getAccount(context);

                    StandardBaseResult<List<Friend>> friends = new ApiClient(
                            context).getFriends(account);

                    // The cache takes getResult() even when the response code is not 0.
                    setFriends(friends.getResult());

                    return friends;
                }
            };

            ImageRequest request2 = new Builder().setUrl("正在获取好友列表...")
                    .setResultListener(listener).setNetworkListener(request)
                    .build();
            RequestExecutor.getInstance().execute(context, request2, true);
            return null;
        }
        return friends;
    }

    /**
     * 删除好友
     */
    public final void deleteFriend(final Context context,
                                   final AbsFriend absFriend, ResponseListener listener) {

        NetworkRequest request = new NetworkRequest() {
            @Override
            public final StandardBaseResult onExecuteEvdavanNetworkInterface() {
                Account account = CorePlatform.getInstance().getAccount(context);
                ApiClient api = new ApiClient(context);
                // Only the server call is made here; the local friends cache stays unchanged until
                // removeFriend is called.
                return api.deleteFriend(account, absFriend.getUserId());
            }
        };

        ImageRequest request2 = new Builder().setUrl("正在删除好友，请稍候...")
                .setResultListener(listener).setNetworkListener(request)
                .build();
        RequestExecutor.getInstance().execute(context, request2, true);
    }

    public final synchronized void addFriend(Friend friend) {
        // Without a loaded cache the friend is dropped rather than cached.
        if (friends != null) {
            friends.add(friend);
        }
    }

    public final synchronized List<AbsFriend> getMergedList() {
        // Returns null only when neither list is cached, while two empty lists give an empty list.
        // For example, 2 groups and 3 friends give 5 entries, with indexes 0 and 2 marked.
        if (members != null || friends != null) {
            List<AbsFriend> mergedList = new ArrayList<AbsFriend>();
            if (members != null && !members.isEmpty()) {
                // 第一个显示mark
                members.get(0).setShowMark(true);
                // setShowMark changes the cached object itself, so the mark stays on it across
                // calls.
                mergedList.addAll(members);
            }
            if (friends != null && !friends.isEmpty()) {
                // 第一个显示mark
                friends.get(0).setShowMark(true);
                mergedList.addAll(friends);
            }
            return mergedList;
        }

        return null;
    }

    /**
     * 删除数据
     */
    /**
     * The cached chat groups and friends, merged as getMergedList has them.
     */
    public final synchronized List<AbsFriend> getCacheList() {
        return getMergedList();
    }

    public final synchronized void removeFriend(Friend friend) {
        if (friends != null) {
            // Removal depends on Friend equality; a cache that is not yet loaded stays null.
            friends.remove(friend);
        }
    }

    public final synchronized void clear() {
        members = null;
        friends = null;
    }

    private static final FriendManager INSTANCE = new FriendManager();

}
