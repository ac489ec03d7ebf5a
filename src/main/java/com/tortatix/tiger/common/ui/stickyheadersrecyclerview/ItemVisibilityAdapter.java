package com.tortatix.tiger.common.ui.stickyheadersrecyclerview;

/**
 * Interface to evaluate visibility of a position.
 */
public interface ItemVisibilityAdapter {

    /**
     * Returns true when the item at the given adapter position counts as visible.
     */
    boolean isPositionVisible(int position);
}
