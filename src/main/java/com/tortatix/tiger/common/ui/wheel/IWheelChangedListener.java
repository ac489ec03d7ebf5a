package com.tortatix.tiger.common.ui.wheel;

/**
 * Told when the wheel's current item changes.
 */
public interface IWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
