package com.evdavan.sdk.floatwindow;

/**
 * The menu open: a click on the button or a drag closes it again.
 */
final class ActiveUnfoldMenuState implements FloatState {
    private final AbstractFloatView floatView;

    ActiveUnfoldMenuState(AbstractFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onDrag() {
        floatView.fold();
        floatView.setState(floatView.getActiveFoldMenuState());
    }

    @Override
    public void onUp(boolean isClick) {
        if (isClick) {
            floatView.fold();
            floatView.setState(floatView.getActiveFoldMenuState());
        }
    }

    @Override
    public void onInit() {
        floatView.setCanClick(true);
        AbstractFloatView.sCurrentState = AbstractFloatView.FloatStates.ACTIVE_UNFOLD;
        floatView.getHandler().removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
    }
}
