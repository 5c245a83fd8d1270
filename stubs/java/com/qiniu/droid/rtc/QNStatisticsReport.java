/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; no statistics are produced, so no report is ever made. */
package com.qiniu.droid.rtc;

/**
 * Periodic call statistics, passed to onStatisticsUpdated.
 */
public class QNStatisticsReport {
}
