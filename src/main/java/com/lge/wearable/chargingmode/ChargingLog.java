/*
 * Thin logging wrapper that sends every message under one tag, plus a helper that formats epoch
 * milliseconds as hour, minute, second, millisecond and day of week.
 */
package com.lge.wearable.chargingmode;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChargingLog {

    public static final String LOGTAG = "ChargingMode";
    /**
     * False, so every logging method below does nothing unless this flag is changed.
     */
    private static boolean logEnable = false;

    public static void d(String logMe) {
        if (logEnable) {
            Log.d(LOGTAG, logMe);
        }
    }

    public static void v(String logMe) {
        if (logEnable) {
            Log.v(LOGTAG, logMe);
        }
    }

    public static void i(String logMe) {
        if (logEnable) {
            Log.i(LOGTAG, logMe);
        }
    }

    public static void e(String logMe) {
        if (logEnable) {
            Log.e(LOGTAG, logMe);
        }
    }

    public static void e(String logMe, Exception ex) {
        if (logEnable) {
            Log.e(LOGTAG, logMe, ex);
        }
    }

    public static void w(String logMe) {
        if (logEnable) {
            Log.w(LOGTAG, logMe);
        }
    }

    public static void wtf(String logMe) {
        if (logEnable) {
            Log.wtf(LOGTAG, logMe);
        }
    }

    /**
     * Uses the default time zone and locale, because SimpleDateFormat is built with neither given.
     */
    public static String formatTime(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS/E");
        Date resultdate = new Date(millis);
        return sdf.format(resultdate);
    }
}
