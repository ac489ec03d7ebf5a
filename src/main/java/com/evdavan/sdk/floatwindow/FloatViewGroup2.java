package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The windows of the horizontal float button (FloatView): the same button, side menu and message
 * bubbles as FloatViewGroup, which does the work; this adds FloatView's own calls on top.
 */
public final class FloatViewGroup2 extends AbstractFloatView2 {
    private final FloatViewGroup group;

    public FloatViewGroup2(FloatView floatView, Context context, WindowManager windowManager,
                           AbstractFloatView.Direction direction, float position) {
        group = new FloatViewGroup(floatView, context, windowManager, direction, position);
        this.context = group.context;
        this.windowManager = group.windowManager;
        this.layoutParams = group.layoutParams;
        this.rootView = group.rootView;
    }

    @Override
    public ViewGroup getMessageContainer() {
        return group.getMessageContainer();
    }

    @Override
    public void show() {
        group.show();
    }

    @Override
    public void moveTo(int x, int y) {
        group.moveTo(x, y);
    }

    @Override
    public void adsorbView(View view, float x, float y, FloatViewStates.BitmapCropper cropper) {
        group.adsorbView(view, x, y, cropper);
    }

    @Override
    public boolean isMenuShowing() {
        return group.isMenuShowing();
    }

    @Override
    public boolean isExpanded() {
        return group.isExpanded();
    }

    @Override
    public boolean isSpread() {
        return group.isSpread();
    }

    @Override
    public void spreadTo(AbstractFloatView.Direction direction, float ratio) {
        group.spreadTo(direction, ratio);
    }

    @Override
    public void fold(AbstractFloatView.Direction direction) {
        group.fold(direction);
    }

    @Override
    public void closeMenu() {
        group.closeMenu();
    }

    @Override
    public void showMessage(AbstractFloatView.Direction direction, String title, String message, int type) {
        group.showMessage(direction, title, message, type);
    }

    @Override
    public void hideMessage() {
        group.hideMessage();
    }

    @Override
    public boolean isMessageShowing() {
        return group.isMessageShowing();
    }

    @Override
    public void refreshMessagePosition() {
        group.refreshMessagePosition();
    }

    @Override
    public void showNewMessageIcon() {
        group.showNewMessageIcon();
    }

    @Override
    public void hideNewMessageIcon() {
        group.hideNewMessageIcon();
    }

    @Override
    public void showNewMessageTip() {
        group.showNewMessageTip();
    }

    @Override
    public void removeViews() {
        group.removeViews();
    }
}
