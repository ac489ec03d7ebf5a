// Stand-in for the lvr recyclerview library's pull-to-refresh callback.
package com.lvr.library.recyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
