/*
 * Fixes the output format of ChargingLog.formatTime: hours, minutes and seconds in 24-hour form,
 * zero-padded milliseconds, then a slash and the short weekday name.
 */
package com.lge.wearable.chargingmode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ChargingLogTest {

    @Test
    public void formatTimeShowsTimeOfDayMillisAndWeekday() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // UTC and the US locale make the hour and the "Wed" text the same on any machine; the
        // finally block puts both defaults back.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            Locale.setDefault(Locale.US);
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes every field, so only the values set below go into the time.
            calendar.clear();
            calendar.set(2026, Calendar.DECEMBER, 16, 13, 5, 7);
            calendar.set(Calendar.MILLISECOND, 89);
            // 89 ms is padded to "089", and the day that was set falls on a Wednesday.
            assertEquals("13:05:07.089/Wed", ChargingLog.formatTime(calendar.getTimeInMillis()));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
