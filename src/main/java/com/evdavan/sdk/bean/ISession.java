package com.evdavan.sdk.bean;

/**
 * Shared view of a session: its type, the other user's head, and the new-message and system flags.
 */
public interface ISession {
    public int getSessionType();

    public String getToUserHead();

    public boolean isHasNewMessage();

    public boolean isSystemSession();
}
