/*
 * Read-only view of a chat session: its type, flags, peer avatar and last Message2.
 */
package com.evdavan.sdk.bean;

public  interface SessionInfo {

    int getSessionType();

    boolean isHasNewMessage();

    String getToUserHead();

    boolean isGameSale();

    Message2 getLastMessage();

   boolean isSystemSession();
}
