package com.evdavan.sdk.floatwindow;

/**
 * The button at rest: a drag wakes it into the folded state, a click opens the menu.
 */
final class InactiveState implements FloatState {
    private final AbstractFloatView floatView;

    InactiveState(AbstractFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onDrag() {
        floatView.setState(floatView.getActiveFoldMenuState());
    }

    @Override
    public void onUp(boolean isClick) {
        if (isClick) {
            floatView.setState(floatView.getActiveUnfoldMenuState());
            floatView.setCanTouch(false);
            floatView.spread();
        }
    }

    @Override
    public void onInit() {
        floatView.setCanClick(true);
        floatView.setCanTouch(true);
        AbstractFloatView.sCurrentState = AbstractFloatView.FloatStates.INACTIVE;
    }
}
