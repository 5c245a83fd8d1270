/* Stand-in for SmartRefreshLayout (not served by any registry): dp to px conversion. */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

/**
 * Converts dp to px with the system display density.
 */
public class DensityUtil {

    /** For example 60 dp is 180 px at density 3. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
