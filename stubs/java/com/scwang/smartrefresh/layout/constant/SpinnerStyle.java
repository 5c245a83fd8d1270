/* Stand-in for SmartRefreshLayout (not served by any registry): how a header moves. */
package com.scwang.smartrefresh.layout.constant;

/**
 * Translate: the header moves along with the content.
 */
public enum SpinnerStyle {
    Translate
}
