package com.evdavan.sdk.floatwindow;

/**
 * One state of the float button: what a drag, a release (a click or the end of a drag) and
 * entering the state do.
 */
public interface FloatState {
    void onDrag();

    void onUp(boolean isClick);

    void onInit();
}
