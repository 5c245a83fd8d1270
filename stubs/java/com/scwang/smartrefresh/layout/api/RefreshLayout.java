/* Stand-in for SmartRefreshLayout (not served by any registry): the layout handed to listeners and headers. */
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as seen by listeners and headers. The tree calls nothing on it directly;
 * it is implemented by SmartRefreshLayout.
 */
public interface RefreshLayout {
}
