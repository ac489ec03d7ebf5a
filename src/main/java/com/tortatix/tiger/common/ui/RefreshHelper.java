package com.tortatix.tiger.common.ui;

/**
 * The older name of RefreshListHelp: the default pull-to-refresh header of a RefreshListView.
 */
public class RefreshHelper {

    public static RefreshListView.RefreshPull getDefault() {
        return RefreshListHelp.getRefreshHeader();
    }
}
