package com.evdavan.sdk.floatwindow;

import android.content.Context;

/**
 * The float button of type 3: the horizontal button and menu, held by no controller marker.
 */
public final class FloatMenuController extends FloatView {

    public FloatMenuController(Context context, AbstractFloatView.Direction direction, float ratio, boolean canAdsorbMove) {
        super(context, direction, ratio, canAdsorbMove, null);
    }
}
