package com.evdavan.sdk.floatwindow;

/**
 * What runs after an animation of the float window has ended.
 */
public interface ActionCallback {
    void execute();
}
