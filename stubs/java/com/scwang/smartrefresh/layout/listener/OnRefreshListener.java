/* Stand-in for SmartRefreshLayout (not served by any registry): pull-down callback. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when a pull down is released past the header height.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
