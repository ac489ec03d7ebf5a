package com.tortatix.tiger.module.person.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.person.bean.MessageNotifiyBean;
import com.tortatix.tiger.module.person.bean.MessageNotifyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNotificationDownloader {

    private static final String GET_NOTIFYCATION_URL = "http://bbs.forum.example/api/app/index.php?module=mynotification";
    private static final String GET_NOTIFYCATION_DETAIL_URL = "http://bbs.forum.example/api/app/index.php?module=viewnotification";

    private Context mContext;
    private String lastId;

    public MyNotificationDownloader(Context context) {
        this.mContext = context;
    }

    public MyNotificationDownloader(Context context, String lastId) {
        this.mContext = context;
        this.lastId = lastId;
    }

    public Result<List<MessageNotifiyBean>> getMyNotifycation() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("last_id", lastId);

        DownloaderTemplate<MessageNotifyWrapper> downloaderTemplate = new DownloaderTemplate<>(mContext);
        Result<MessageNotifyWrapper> result = downloaderTemplate.getBbsServerData(params, GET_NOTIFYCATION_URL, new TypeToken<Result<MessageNotifyWrapper>>(){});

        Result<List<MessageNotifiyBean>> messageNotifyResult = new Result<>(new ArrayList<MessageNotifiyBean>());
        if (result != null) {
            if (result != null && result.isHasReturnValidCode()) {
                messageNotifyResult.setCode(result.getCode());
                if (result.getResult() != null) {
                    messageNotifyResult.setDownOffset(result.getResult().lastId);
                    messageNotifyResult.setPageNumber(toInt(result.getResult().sum));
                }
                messageNotifyResult.setResult(result.getResult() != null ? result.getResult().showList : null);
            } else if (result != null) {
                messageNotifyResult.setCode(result.getCode());
                messageNotifyResult.setErrorCode(result.getErrorCode());
                messageNotifyResult.setMsg(result.getMsg());
            }
        }
        return messageNotifyResult;
    }

    /**
     * 论坛提醒 (type "2") or 礼包码 (type "1"), one page after lastId ("" or "0" for the first).
     */
    public Result<MessageNotifyWrapper> getForumNotify(String lastId, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("last_id", TextUtils.isEmpty(lastId) ? "0" : lastId);
        params.put("type", type);
        return new DownloaderTemplate<MessageNotifyWrapper>(mContext).getBbsServerData(params, GET_NOTIFYCATION_URL,
                new TypeToken<Result<MessageNotifyWrapper>>(){});
    }

    /**
     * The list as the older notification screen reads it: the page after lastId.
     */
    public Result<List<MessageNotifiyBean>> getMyNotification(String lastId, String maxUid) {
        this.lastId = lastId;
        return getMyNotifycation();
    }

    /**
     * One notice by its id.
     */
    public Result<MessageNotifiyBean> getNotificationDetail(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        return new DownloaderTemplate<MessageNotifiyBean>(mContext).getBbsServerData(params, GET_NOTIFYCATION_DETAIL_URL,
                new TypeToken<Result<MessageNotifiyBean>>(){});
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
