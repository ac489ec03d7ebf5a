// Stand-in for the lvr recyclerview library's load-more callback.
package com.lvr.library.recyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
