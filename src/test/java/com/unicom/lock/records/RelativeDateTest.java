/*
 * Checks the records' day header: today and yesterday read relative, and any other day reads as a
 * full yyyy年MM月dd日 date. The earlier-month case picks a day with the same day of month as today,
 * so that comparing only the day of the month would wrongly read it as "今天".
 */
package com.unicom.lock.records;

import static org.junit.Assert.assertEquals;

import com.unicom.lock.others.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** The record lists' day header (DateUtils.formatRelativeDate): whole dates are compared, not the day of the month. */
public class RelativeDateTest {

    private static String header(Calendar day) {
        // formatRelativeDate takes epoch seconds, so the milliseconds are divided by 1000.
        return DateUtils.formatRelativeDate(day.getTimeInMillis() / 1000);
    }

    @Test
    public void onlyTodayAndYesterdayReadRelative() {
        Calendar day = Calendar.getInstance();
        assertEquals("今天", header(day));
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("昨天", header(day));
        // Back to today before searching for the same day of an earlier month.
        day.add(Calendar.DAY_OF_MONTH, 1);
        int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        // Steps back a month at a time and clamps to that month's length, until a month has
        // today's day of month. From 31 March, February clamps to 28, which differs, so the loop
        // goes on and ends at 31 January.
        do { // the same day of an earlier month
            day.add(Calendar.MONTH, -1);
            day.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, day.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } while (day.get(Calendar.DAY_OF_MONTH) != dayOfMonth);
        SimpleDateFormat full = new SimpleDateFormat("yyyy年MM月dd日");
        assertEquals(full.format(day.getTime()), header(day));
        // The day before that also reads as a full date, even though it is not yesterday.
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(full.format(day.getTime()), header(day));
    }
}
