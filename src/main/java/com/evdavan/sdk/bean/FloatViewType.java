package com.evdavan.sdk.bean;

/**
 * 浮标样式: 1 the round float view, 2 the vertical one, 3 the menu.
 */
public final class FloatViewType {
    public static final short FLOAT_VIEW = 1;
    public static final short VERTICAL_FLOAT_VIEW = 2;
    public static final short FLOAT_MENU = 3;

    private FloatViewType() {
    }

    public static short getDefaultFloatViewType() {
        return FLOAT_VIEW;
    }
}
