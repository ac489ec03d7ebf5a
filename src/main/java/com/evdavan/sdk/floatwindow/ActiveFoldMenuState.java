package com.evdavan.sdk.floatwindow;

/**
 * The button awake with its menu closed. Releasing a drag snaps it to the nearer side (message 1)
 * and, after a while untouched, to the edge (message 5); a click opens the menu.
 */
final class ActiveFoldMenuState implements FloatState {
    private final AbstractFloatView floatView;

    ActiveFoldMenuState(AbstractFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onDrag() {
        floatView.getHandler().removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
    }

    @Override
    public void onUp(boolean isClick) {
        if (isClick) {
            floatView.getHandler().removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
            floatView.setState(floatView.getActiveUnfoldMenuState());
            floatView.setCanTouch(false);
            floatView.spread();
        } else {
            floatView.getHandler().sendEmptyMessage(AbstractFloatView.MESSAGE_ADSORB);
            floatView.getHandler().removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
            floatView.getHandler().sendEmptyMessageDelayed(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE,
                    AbstractFloatView.CHANGE_ADSORB_STATE_DELAY);
        }
    }

    @Override
    public void onInit() {
        floatView.setCanClick(true);
        floatView.setCanTouch(true);
        AbstractFloatView.sCurrentState = AbstractFloatView.FloatStates.ACTIVE_FOLD;
        floatView.getHandler().removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
        floatView.getHandler().sendEmptyMessageDelayed(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE,
                AbstractFloatView.CHANGE_ADSORB_STATE_DELAY);
    }
}
