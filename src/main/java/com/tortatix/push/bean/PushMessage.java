package com.tortatix.push.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息：标题、内容和附加数据
 */
public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msgId;
    private String bundleId;
    private String title;
    private String content;
    private String offline;
    private HashMap<String, Object> extra;

    public PushMessage() {
    }

    public PushMessage(String title, String content, Map<String, ?> extra) {
        this.title = title;
        this.content = content;
        setExtra(extra);
    }

    public String getMsgId() {
        return msgId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getOffline() {
        return offline;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, ?> extra) {
        this.extra = extra == null ? null : new HashMap<String, Object>(extra);
    }

    @Override
    public String toString() {
        return "PushMessage{msgId=" + msgId + ", bundleId=" + bundleId + ", title=" + title
                + ", content=" + content + ", extra=" + extra + "}";
    }
}
