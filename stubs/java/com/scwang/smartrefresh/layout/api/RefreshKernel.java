/* Stand-in for SmartRefreshLayout (not served by any registry): handle given to a header in onInitialized. */
package com.scwang.smartrefresh.layout.api;

/**
 * Handle the layout gives to its header. The tree's header does not use it.
 */
public interface RefreshKernel {
}
