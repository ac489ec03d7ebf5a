/*
 * Holds the title, content, image path and link of one share, created through the static instance
 * factory or by subclasses. The four-argument constructor stores title, image path and link
 * unchanged but normalizes the content first, so getContent returns cleaned, shortened text.
 */
package com.tortatix.tiger.share.bean;

import android.text.TextUtils;

import com.tortatix.tiger.util.HtmlTagCleanUtils;

public class ShareInfo {
    protected String title;
    protected String imgPath;
    protected String url;
    protected String content;

    protected ShareInfo() {
    }

    // 有标题，内容，图片地址，分享地址
    protected ShareInfo(String title, String content, String imgPath, String url) {
        this.title = title;
        this.imgPath = imgPath;
        this.url = url;

        // 内容转换一下，如果字段过长需要截取
        String shortContent = content;
        // Null or empty content skips the cleanup and is stored as given, so a null stays null.
        if (!TextUtils.isEmpty(content)) {
            shortContent = HtmlTagCleanUtils.commonReplace(shortContent);
            shortContent = shortContent.replaceAll("　", "");
            // The literal "\\r" is a backslash followed by the letter r, two characters, not a
            // carriage return, so only that text prefix is removed.
            if (shortContent.startsWith("\\r")) {
                shortContent = shortContent.substring("\\r".length());
            }
            // 最长100个字符
            if (shortContent.length() > 100) {
                // Length counts UTF-16 chars, so 150 chars of text keep the first 100.
                shortContent = shortContent.substring(0, 100);
            }
        }
        this.content = shortContent;
    }

    public static ShareInfo instance(String title, String content, String imgPath, String url) {
        return new ShareInfo(title, content, imgPath, url);
    }

    public String getTitle() {
        return title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
