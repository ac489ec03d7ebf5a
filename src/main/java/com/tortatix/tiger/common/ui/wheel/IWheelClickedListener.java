package com.tortatix.tiger.common.ui.wheel;

/**
 * Told when an item of the wheel is tapped.
 */
public interface IWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
