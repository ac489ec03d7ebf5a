package com.tortatix.tiger.common;

import com.tortatix.tiger.share.bean.ShareInfo;

/**
 * What a screen offers to share, as it fills it in; ShareHelper turns it into a cleaned ShareInfo.
 */
public class ShareBean extends ShareInfo {

    public ShareBean() {
    }

    public ShareBean(String title, String content, String imgPath, String url) {
        this.title = title;
        this.content = content;
        this.imgPath = imgPath;
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
