package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One page of messages. currentPage is local, starts at 1 and is never read from JSON, yet it
 * takes part in equals and hashCode.
 */
public class MessageList {
    private int currentPage = 1;
    @Expose
    @SerializedName(value = "total_count")
    private int totalCount;
    @Expose
    @SerializedName(value = "perpage")
    private int perPageCount;
    @Expose
    @SerializedName(value = "list")
    private List<Message> messageList;

    public MessageList() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageList that = (MessageList) o;

        if (currentPage != that.currentPage) return false;
        if (perPageCount != that.perPageCount) return false;
        if (totalCount != that.totalCount) return false;
        if (messageList != null ? !messageList.equals(that.messageList) : that.messageList != null) return false;

        return true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 获取按创建时间升序排列的消息列表
     *
     * @return 消息列表
     */
    public List<Message> getMessageList() {
        // Sorts the stored list in place, so the field stays reordered after this call; a list
        // with zero or one item is returned untouched.
        if (messageList != null && messageList.size() > 1) {
            Collections.sort(messageList, new Comparator<Message>() {
                @Override
                public int compare(Message a, Message b) {
                    // Compares instead of subtracting, so large time values cannot overflow the
                    // result. Collections.sort is stable, so messages with equal times keep their
                    // server order.
                    return a.getCreateTime() > b.getCreateTime() ? 1 : (a.getCreateTime() < b.getCreateTime() ? -1 : 0);
                }
            });
        }
        return messageList;
    }

    public int getPerPageCount() {
        return perPageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int hashCode() {
        int result = totalCount;
        result = 31 * result + perPageCount;
        result = 31 * result + currentPage;
        result = 31 * result + (messageList != null ? messageList.hashCode() : 0);
        return result;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    public void setPerPageCount(int perPageCount) {
        this.perPageCount = perPageCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "MessageList{" +
                "currentPage=" + currentPage +
                ", totalCount=" + totalCount +
                ", perPageCount=" + perPageCount +
                ", messageList=" + messageList +
                '}';
    }
}
