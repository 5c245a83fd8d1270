/* Stand-in for SmartRefreshLayout (not served by any registry): states of the refresh layout. */
package com.scwang.smartrefresh.layout.constant;

/**
 * States the layout goes through. Pull down: None, PullDownToRefresh, ReleaseToRefresh,
 * Refreshing, RefreshFinish, None. Pull up: None, PullUpToLoad, ReleaseToLoad, Loading,
 * LoadFinish, None.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
