/*
 * Contract for a chat message: a long timestamp and its text content.
 */
package com.evdavan.sdk.bean;

public  interface Message2 {
    long getTimestamp();

    String getContent();
}
