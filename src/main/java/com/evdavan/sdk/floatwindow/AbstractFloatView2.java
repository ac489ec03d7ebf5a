package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The windows behind a float button: the button's own window (rootView at layoutParams) and what
 * a subclass adds (the menu, the message bubbles). The float views drive it through the calls
 * below; each default works on the button window alone, and a subclass hooks its menu and
 * messages in through onShowMenu/onHideMenu and the message calls.
 */
public abstract class AbstractFloatView2 {
    protected Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    protected ViewGroup rootView;

    private boolean menuShowing;

    public View getView() {
        return rootView;
    }

    public View getContentView() {
        return rootView;
    }

    public ViewGroup getMessageContainer() {
        return rootView;
    }

    // ---- the button window ----

    /** Adds the button window once; later calls only show it again. */
    public void show() {
        if (rootView.getParent() == null) {
            windowManager.addView(rootView, layoutParams);
        }
        rootView.setVisibility(View.VISIBLE);
    }

    public void onShow() {
        show();
    }

    /** Runs before a task posted to the float view: an open menu is closed first. */
    public void prepare() {
        closeMenu();
    }

    public void moveTo(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (rootView.getParent() != null) {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
        refreshMessagePosition();
    }

    public void updatePosition(int x, int y) {
        moveTo(x, y);
    }

    /** Slides the button by x, y into the edge and shows the part the cropper keeps. */
    public void adsorbView(View view, float x, float y, FloatViewStates.BitmapCropper cropper) {
    }

    public void moveWithAnimation(View view, int x, int y, FloatViewStates.BitmapCropper cropper) {
        adsorbView(view, x, y, cropper);
    }

    // ---- the menu ----

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public boolean isExpanded() {
        return menuShowing;
    }

    public boolean isSpread() {
        return menuShowing;
    }

    public void spreadTo(AbstractFloatView.Direction direction, float ratio) {
        if (!menuShowing) {
            menuShowing = true;
            onShowMenu(direction);
        }
    }

    public void expand(AbstractFloatView.Direction direction) {
        spreadTo(direction, 0);
    }

    public void fold(AbstractFloatView.Direction direction) {
        if (menuShowing) {
            menuShowing = false;
            onHideMenu(direction);
        }
    }

    public void closeMenu() {
        fold(AdsorbDirectionManager.getInstance().getDirection());
    }

    public void collapse() {
        closeMenu();
    }

    public void hideMenu() {
        closeMenu();
    }

    public void foldMenu() {
        closeMenu();
    }

    protected void onShowMenu(AbstractFloatView.Direction direction) {
    }

    protected void onHideMenu(AbstractFloatView.Direction direction) {
    }

    // ---- messages ----

    public void showMessage(AbstractFloatView.Direction direction, String title, String message, int type) {
    }

    /** A notice from the server: its text, the page it links to and its type. */
    public void showInfo(AbstractFloatView.Direction direction, String content, String url, int type) {
        showMessage(direction, content, url, type);
    }

    public void hideMessage() {
    }

    public boolean isMessageShowing() {
        return false;
    }

    public void refreshMessagePosition() {
    }

    /** New private messages: the marker on the button. */
    public void showNewMessage() {
        showNewMessageIcon();
    }

    public void showNewMessageTip() {
        showNewMessageIcon();
    }

    public void showNewMessageIcon() {
    }

    public void hideNewMessageIcon() {
    }

    public void showMessageIcon() {
        showNewMessageIcon();
    }

    public void hideMessageIcon() {
        hideNewMessageIcon();
    }

    // ---- teardown ----

    public void removeViews() {
        if (rootView != null && rootView.getParent() != null) {
            windowManager.removeViewImmediate(rootView);
        }
    }

    public void removeAll() {
        removeViews();
    }

    public void releaseResources() {
    }

    public void releaseListeners() {
    }

    public void release() {
        releaseResources();
    }

    public void onDestroy() {
        releaseListeners();
    }
}
