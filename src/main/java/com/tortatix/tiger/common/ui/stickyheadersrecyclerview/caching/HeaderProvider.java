/*
 * Supplies a header view for a RecyclerView position and can be invalidated.
 */
package com.tortatix.tiger.common.ui.stickyheadersrecyclerview.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderProvider {

    View getHeader(RecyclerView rv, int position);

    void invalidate();

}
