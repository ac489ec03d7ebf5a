package com.tortatix.tiger.module.person.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.person.bean.MessageNotifiyBean;
import com.tortatix.tiger.module.person.bean.MessageNotifyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNotifycationDownloader {

    private static final String GET_NOTIFYCATION_URL = "http://bbs.forum.example/api/app/index.php?module=mynotification";

    private Context mContext;
    private String lastId;

    public MyNotifycationDownloader(Context context, String lastId) {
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
                messageNotifyResult.setDownOffset(result.getResult().lastId);
                messageNotifyResult.setResult(result.getResult() != null ? result.getResult().showList : null);
                messageNotifyResult.setPageNumber(result.getResult().sum);
            } else if (result != null) {
                messageNotifyResult.setCode(result.getCode());
                messageNotifyResult.setErrorCode(result.getErrorCode());
                messageNotifyResult.setMsg(result.getMsg());
            }
        }
        return messageNotifyResult;
    }
}
