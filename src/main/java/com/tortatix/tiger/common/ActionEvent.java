package com.tortatix.tiger.common;

/**
 * 事件总线上传递的事件：类型和可选的消息
 */
public class ActionEvent<T> {
    private ActionType mEventType;
    private T mMessage;

    public ActionEvent(ActionType eventType) {
        mEventType = eventType;
    }

    public ActionEvent(ActionType eventType, T message) {
        mEventType = eventType;
        mMessage = message;
    }

    public ActionType getEventType() {
        return mEventType;
    }

    public void setMessage(T message) {
        mMessage = message;
    }

    public T getMessage() {
        return mMessage;
    }

}
