package com.tortatix.tiger.module.home.net;

import android.content.Context;

import com.syvetro.net.HttpConnection;
import com.syvetro.net.HttpRequest;

public class HomeDownloader {
    private Context mContext;

    public HomeDownloader(Context context) {
        mContext = context;
    }

    public String getHtml(String url) {
        HttpConnection httpConnection = new HttpConnection();
        HttpRequest request = HttpRequest.getRequest(mContext, url, (short) 0);
        return httpConnection.getContent(request);
    }
}
