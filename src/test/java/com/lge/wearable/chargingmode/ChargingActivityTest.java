/*
 * What the charging screen does while docked, after the intro: battery, clock, undocking, ambient
 * mode and a second dock launch. The test plays only the system: broadcasts, battery stats,
 * settings, the time zone and ambient mode.
 */
package com.lge.wearable.chargingmode;

import static com.lge.wearable.chargingmode.ChargingStartTest.battery;
import static com.lge.wearable.chargingmode.ChargingStartTest.dock;
import static com.lge.wearable.chargingmode.ChargingStartTest.gaugeColor;
import static com.lge.wearable.chargingmode.ChargingStartTest.gaugeSweep;
import static com.lge.wearable.chargingmode.ChargingStartTest.idle;
import static com.lge.wearable.chargingmode.ChargingStartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.wearable.activity.WearableActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Each test starts on a screen docked at 80%, with the intro already finished by dockAndPlayIntro,
 * so the assertions read the settled screen and not the opening sweep.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {

    /**
     * dock registers this same object as the batterystats service, so a test changes the estimate
     * the screen reads by setting chargeTimeRemaining before it sends a battery broadcast.
     */
    private final ChargingStartTest.BatteryStats stats = new ChargingStartTest.BatteryStats();
    /**
     * Taken when the test object is built, before any clockAt call, so that restoreZone can put
     * back the JVM's own zone and later tests don't run in the test zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void dockAndPlayIntro() throws Exception {
        controller = dock(battery(80, 100), stats);
        activity = controller.get();
        // 2500 ms covers the 2000 ms that the 80% intro takes, in 16 ms frames.
        idle(2500);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void send(Intent intent) {
        activity.sendBroadcast(intent);
        // One 16 ms frame lets the receiver run and the views update before a test reads them.
        idle(16);
    }

    private int iconColor() {
        // The thunder icon's background has to be a GradientDrawable, or this cast throws.
        return ((GradientDrawable) activity.findViewById(R.id.thunderLayout).getBackground())
                .getColor().getDefaultColor();
    }

    private int remainingColor() {
        return ((TextView) activity.findViewById(R.id.batteryRemainTimeTextView)).getCurrentTextColor();
    }

    private int color(int id) {
        return activity.getColor(id);
    }

    private String remaining(String time) {
        return activity.getString(R.string.remained_time_until_full, time);
    }

    @Test
    public void batteryBroadcastsRedrawLevelColourAndEstimate() {
        String h = activity.getString(R.string.worldclock_timeidff_h);
        String min = activity.getString(R.string.alarmclock_popuplist_min);

        // 5_400_000 ms is 90 minutes, so the estimate is one hour and 30 minutes; level 3 of scale
        // 4 is 75%.
        stats.chargeTimeRemaining = 5_400_000L;
        send(battery(3, 4));
        assertEquals("75", text(activity, R.id.batteryTextView));
        // The arc sweeps 3.55 degrees for each percent, so 75% is 266.25 degrees.
        assertEquals(75 * 3.55f, gaugeSweep(activity.findViewById(R.id.frontGageLayout)), 0.01f);
        assertEquals(color(R.color.battery_blue_normal), iconColor());
        assertEquals(remaining("1" + h + " 30 " + min), text(activity, R.id.batteryRemainTimeTextView));

        stats.chargeTimeRemaining = 1_500_000L;
        // 1_500_000 ms is 25 minutes, which shows with no hour part; 14% is orange and 15% is
        // blue, so the colour changes between those two levels.
        send(battery(14, 100));
        assertEquals("14", text(activity, R.id.batteryTextView));
        assertEquals(color(R.color.battery_orange_normal), iconColor());
        assertEquals(remaining("25 " + min), text(activity, R.id.batteryRemainTimeTextView));

        send(battery(15, 100));
        assertEquals(color(R.color.battery_blue_normal), iconColor());

        stats.chargeTimeRemaining = 0;
        // This intent carries no level or scale extras and the estimate is zero, so the shown
        // level stays at 15 and the remaining-time view is hidden.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals("15", text(activity, R.id.batteryTextView));
        assertEquals("(hidden)", text(activity, R.id.batteryRemainTimeTextView));
    }

    /** Sets the default zone so that the clock reads hour:30 today. */
    private static void clockAt(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Offset in minutes that moves the current UTC time to hour:30; for example, at 22:00 UTC,
        // hour 0 gives 30 - 1320 = -1290.
        int minutes = hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
        // Folds the offset into -720..719, so -1290 becomes 150 (UTC+2:30), and 22:00 plus 2:30
        // reads 00:30.
        minutes = Math.floorMod(minutes + 720, 1440) - 720;
        TimeZone.setDefault(new SimpleTimeZone(minutes * 60_000, "test"));
    }

    @Test
    public void clockFollowsTimeTicksAndTheTwelveHourSetting() {
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
        String[] amPm = new DateFormatSymbols().getAmPmStrings();

        clockAt(13);
        send(new Intent(Intent.ACTION_TIME_TICK));
        // Only the "01:3" prefix is checked, because the minute can move on between clockAt and
        // the tick.
        assertTrue(text(activity, R.id.timeTextView).startsWith("01:3"));
        // In DateFormatSymbols, index 1 is PM and index 0 is AM.
        assertEquals(amPm[1], text(activity, R.id.ampmTextView));

        clockAt(0);
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(text(activity, R.id.timeTextView).startsWith("12:3"));
        assertEquals(amPm[0], text(activity, R.id.ampmTextView));

        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        // notifyChange on this setting's URI fires its observers; with no time tick, the clock is
        // expected to switch to 24-hour and hide AM/PM.
        activity.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.TIME_12_24), null);
        idle(16);
        assertTrue(text(activity, R.id.timeTextView).startsWith("00:3"));
        assertEquals("(hidden)", text(activity, R.id.ampmTextView));
    }

    @Test
    public void onlyAnUndockEventClosesTheScreen() {
        ChargingApplication application = (ChargingApplication) activity.getApplication();
        // Desk is set first so that the last check can only pass if undocking changed the state.
        application.mDockState = Intent.EXTRA_DOCK_STATE_DESK;

        // A dock event with no EXTRA_DOCK_STATE extra must leave the screen open.
        send(new Intent(Intent.ACTION_DOCK_EVENT));
        assertFalse(activity.isFinishing());

        send(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED));
        assertTrue(activity.isFinishing());
        // Takes the finishing activity through the rest of its lifecycle before the application's
        // dock state is checked.
        controller.pause().stop().destroy();
        assertEquals(Intent.EXTRA_DOCK_STATE_UNDOCKED, application.mDockState);
    }

    /**
     * Native graphics make gaugeColor's bitmap hold real drawn pixels, so colour comparisons mean
     * something.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ambientModeRedrawsWithDimmerColours() {
        // 60% is above 25%, so the pixel sampled at three o'clock lies on the level arc.
        stats.chargeTimeRemaining = 1_500_000L;
        send(battery(60, 100));
        GageWidget gauge = activity.findViewById(R.id.frontGageLayout);
        int normalGauge = gaugeColor(gauge);

        ((WearableActivity) activity).setAmbient(true);
        // setAmbient reaches onEnterAmbient only if the activity called setAmbientEnabled, so this
        // check also depends on that call.
        assertEquals(color(R.color.battery_blue_amb), iconColor());
        assertEquals(color(R.color.battery_blue_amb), remainingColor());
        assertNotEquals(normalGauge, gaugeColor(gauge));

        ((WearableActivity) activity).setAmbient(false);
        assertEquals(color(R.color.battery_blue_normal), iconColor());
        assertEquals(color(R.color.battery_blue_normal), remainingColor());
        // Leaving ambient mode has to bring back exactly the normal gauge colour.
        assertEquals(normalGauge, gaugeColor(gauge));
    }

    @Test
    public void secondDockLaunchRebuildsAndReplaysTheIntro() {
        // Robolectric's rebuild needs frames to come at once; the clock then runs with them.
        ShadowChoreographer.setPaused(false);
        long before = SystemClock.uptimeMillis();
        // A second MAIN/DESK_DOCK launch goes to the running controller; the activity instance it
        // then holds must be a new one.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DESK_DOCK));
        idle(16);
        Activity rebuilt = controller.get();
        assertNotSame(activity, rebuilt);
        // After the replay, the rebuilt screen shows the sticky 80% again.
        assertEquals("80", text(rebuilt, R.id.batteryTextView));
        // The 80% intro lasts 2000 ms, and its frames are what moved the clock that far.
        assertTrue(SystemClock.uptimeMillis() - before >= 2000);
    }
}
