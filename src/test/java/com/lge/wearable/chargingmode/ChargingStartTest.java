/*
 * The start: docks the watch the way the system does and prints what the charging screen shows
 * once the intro has run. Its helpers play the system's part for the other screen tests.
 */
package com.lge.wearable.chargingmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.internal.app.IBatteryStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChargingStartTest {

    /** Plays the system's battery stats service, answering the estimate a test sets. */
    static class BatteryStats extends IBatteryStats.Default {
        long chargeTimeRemaining;

        @Override
        public long computeChargeTimeRemaining() {
            return chargeTimeRemaining;
        }
    }

    static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    /**
     * Docks the watch: the sticky battery broadcast is there, and the MAIN, DESK_DOCK intent is
     * resolved through the package manager and launched to resume.
     */
    static ActivityController<? extends Activity> dock(Intent stickyBattery, BatteryStats stats)
            throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        ShadowServiceManager.addBinderService("batterystats", IBatteryStats.class, stats);
        context.sendStickyBroadcast(stickyBattery);
        // Frames come as the clock moves, so the intro plays over the time a test idles.
        ShadowChoreographer.setPaused(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DESK_DOCK);
        ResolveInfo info = context.getPackageManager()
                .resolveActivity(launch, PackageManager.MATCH_DEFAULT_ONLY);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup();
    }

    /** Lets the clock run frame by frame. */
    static void idle(long millis) {
        for (long elapsed = 0; elapsed < millis; elapsed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The sweep of the level arc, the last one the gauge draws. */
    static float gaugeSweep(GageWidget gauge) {
        float[] sweep = new float[1];
        gauge.onDraw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweepAngle, boolean useCenter, Paint paint) {
                sweep[0] = sweepAngle;
            }
        });
        return sweep[0];
    }

    /** The colour of the gauge's ring at three o'clock, which a level above 25% covers. */
    static int gaugeColor(GageWidget gauge) {
        int size = gauge.getResources().getDimensionPixelSize(R.dimen.display_size);
        int margin = gauge.getResources().getDimensionPixelSize(R.dimen.gage_margin);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        gauge.onDraw(new Canvas(bitmap));
        return bitmap.getPixel(size - margin, size / 2);
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    @Test
    public void dockingSweepsFromZeroToTheStickyLevel() throws Exception {
        Activity activity = dock(battery(80, 100), new BatteryStats()).get();
        View icon = activity.findViewById(R.id.thunderLayout);
        GageWidget gauge = activity.findViewById(R.id.frontGageLayout);

        idle(1000);
        int midway = Integer.parseInt(text(activity, R.id.batteryTextView));
        assertTrue("midway " + midway, midway > 0 && midway < 80);
        assertEquals(midway * 3.55f, gaugeSweep(gauge), 3.55f);
        assertEquals(5 + midway * 3.55f, icon.getRotation(), 3.55f);

        idle(2000);
        assertEquals("80", text(activity, R.id.batteryTextView));
        assertEquals(80 * 3.55f, gaugeSweep(gauge), 0.01f);
        assertEquals(5 + 80 * 3.55f, icon.getRotation(), 0.01f);
        assertTrue(text(activity, R.id.timeTextView).matches("\\d\\d:\\d\\d"));

        System.out.println("time: " + text(activity, R.id.timeTextView)
                + "\nAM/PM: " + text(activity, R.id.ampmTextView)
                + "\nbattery: " + text(activity, R.id.batteryTextView) + text(activity, R.id.batteryPercentTextView)
                + "\nremaining: " + text(activity, R.id.batteryRemainTimeTextView));
    }

    @Test
    public void stickyBroadcastWithoutLevelStartsAtFifty() throws Exception {
        Activity activity = dock(new Intent(Intent.ACTION_BATTERY_CHANGED), new BatteryStats()).get();
        idle(2000);
        assertEquals("50", text(activity, R.id.batteryTextView));
    }
}
