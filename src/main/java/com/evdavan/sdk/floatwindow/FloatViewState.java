package com.evdavan.sdk.floatwindow;

/**
 * A state of the float button set from outside the four fixed ones (the snapped-to-the-edge state).
 */
public interface FloatViewState extends FloatState {
}
