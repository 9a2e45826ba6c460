/*
 * Shows a full-screen charging clock over the lock screen: the time, the battery percentage, a
 * ring gauge, an icon that circles the ring and the estimated time to full charge. onCreate reads
 * the level once from the sticky battery broadcast and plays an intro animation that sweeps the
 * gauge, icon angle, icon color and number from 0 to that level. mState moves from init to play to
 * normal, and refreshBattery redraws with live values only in the normal state. While resumed, a
 * receiver feeds battery, time and dock events into the shared fields and the clock; undocking
 * finishes the activity.
 */
package com.lge.wearable.chargingmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.support.wearable.activity.WearableActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.app.IBatteryStats;

import java.util.Calendar;
import java.util.Locale;

public class ChargingActivity extends WearableActivity {

    /**
     * Intro length for a full battery in milliseconds; onCreate scales it by the level, so 80%
     * gives 2500/100*80 = 2000 ms.
     */
    public static int ANIMATION_DURATION = 2500;

    /**
     * Binder proxy to the battery stats service, set in onCreate and used by the receiver to ask
     * for the time to full charge.
     */
    private IBatteryStats batteryStats;
    private ChargingContentObserver mObserver = null;

    class ChargingContentObserver extends ContentObserver {
        public ChargingContentObserver(Handler h) {
            super(h);
        }
        @Override
        public void onChange(boolean selfChange) {
            ChargingLog.d("ChargingContentObserver.onChange(" + selfChange + ")");
            super.onChange(selfChange);
            refreshTimeTextView();
        }
    }

    private FrameLayout iconLayout;
    private ImageView thunderIcon;

    private GageWidget gageWidget;
    private TextView batteryPercentTextView;
    private TextView timeTextView;
    private TextView ampmTextView;
    private TextView batteryTextView;
    private TextView batteryRemainTimeTextView;
    /**
     * Animation phase: init until the intro starts, play while it runs, normal once it ends;
     * refreshBattery draws only in the normal phase.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_NORMAL = 2;

    private int color_gray;
    private int color_orange;
    private int color_blue;

    /**
     * Guards against registering mStateReceiver twice, since onResume can run many times while
     * unregistering happens only in onDestroy.
     */
    private boolean mRegistered;

    /**
     * Last battery percentage, 0 to 100; -1 means not yet read, which onCreate overwrites before
     * anything draws.
     */
    private int mBatteryLevel = -1;
    /**
     * Last estimated milliseconds to full charge; a value of zero or less hides the remaining-time
     * text.
     */
    private long mRemainTime = -1;

    protected long ACTIVE_INTERVAL_MS = 10000L;

    private int mState = STATE_INIT;

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            ChargingLog.d("onReceive action:" + action);

            // A missing dock-state extra defaults to desk, so only an explicit undocked value
            // closes the screen.
            if (Intent.ACTION_DOCK_EVENT.equals(action)) {
                int dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE,
                        Intent.EXTRA_DOCK_STATE_DESK);
                if (dockState == Intent.EXTRA_DOCK_STATE_UNDOCKED) {
                    ChargingActivity.this.finish();
                }
            } else if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                ChargingLog.d("onReceive level:" + level +", scale: " + scale);

                // Starts from the stored values so a missing extra or a failing stats call leaves
                // that value unchanged.
                int tempBatteryLevel = mBatteryLevel;
                long tempRemainTime = mRemainTime;

                if(level != -1 && scale != -1) {
                    // Scales to a percentage and truncates, so level 3 with scale 4 gives 75 and
                    // level 45 with scale 100 gives 45.
                    tempBatteryLevel = ((int)(((float)level/ scale) * 100));
                    ChargingLog.d("tempBatteryLevel: " + tempBatteryLevel);
                }

                try {
                    tempRemainTime = getExpectedTime();
                    ChargingLog.d("tempRemainTime: " + tempRemainTime);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Redraws only when the percentage or the estimate actually changed, which skips
                // most repeated battery broadcasts; during the intro the new values are still
                // stored but refreshBattery draws nothing.
                if(mBatteryLevel != tempBatteryLevel || mRemainTime != tempRemainTime) {
                    mBatteryLevel = tempBatteryLevel;
                    mRemainTime = tempRemainTime;
                    ChargingLog.d("mBatteryLevel: " + mBatteryLevel
                            + ", mRemainTime: " + mRemainTime);
                    refreshBattery();
                }
            } else if(intent.getAction().equals(Intent.ACTION_TIME_TICK) ||
                    intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
                    intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
                refreshTimeTextView();
            }
        }

        // Asks the stats service for milliseconds until full; a negative result means no estimate
        // yet, and any RemoteException from computeChargeTimeRemaining reaches the caller.
        private long getExpectedTime() throws RemoteException{
            ChargingLog.d("charging");
            long rst = batteryStats.computeChargeTimeRemaining();
            if (rst < 0) {
                ChargingLog.d("getting battery info");
            } else {
                ChargingLog.d("remain time for full charging: " + getRemainTime(rst));
            }
            return rst;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Lets the charging screen appear over the keyguard and dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.clock_main);

        batteryStats = IBatteryStats.Stub.asInterface(ServiceManager.getService("batterystats"));

        // The percentage read here is both the intro target and the base for the intro duration.
        mBatteryLevel = (int)getBatteryLevel();
        thunderIcon = (ImageView) findViewById(R.id.thunderIcon);
        iconLayout = (FrameLayout) findViewById(R.id.thunderLayout);
        gageWidget = (GageWidget) findViewById(R.id.frontGageLayout);
        batteryTextView = (TextView) findViewById(R.id.batteryTextView);
        batteryRemainTimeTextView = (TextView) findViewById(R.id.batteryRemainTimeTextView);
        batteryPercentTextView = (TextView) findViewById(R.id.batteryPercentTextView);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        ampmTextView = (TextView) findViewById(R.id.ampmTextView);

        ampmTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        timeTextView.setTypeface(Typeface.SANS_SERIF);
        batteryPercentTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        batteryTextView.setTypeface(Typeface.SANS_SERIF);
        batteryRemainTimeTextView.setTypeface(Typeface.SANS_SERIF);

        refreshTimeTextView();

        // Divides before multiplying, so the duration steps in 25 ms units: 2500/100 = 25, times
        // the level.
        int animDuration = ANIMATION_DURATION/100 * mBatteryLevel;
        int iconSize = getResources().getDimensionPixelSize(R.dimen.thunder_layout_size);
        int displaySize = getResources().getDimensionPixelSize(R.dimen.display_size);
        int iconMargin = getResources().getDimensionPixelSize(R.dimen.thunder_layout_margin);

        ChargingLog.d("iconRadius:" + iconSize + ", displaySize:" + displaySize + ", iconMargin:" + iconMargin);

        // Puts the rotation pivot away from the layout's own center, using the display size, so
        // setRotation swings the icon along a circle instead of spinning it in place.
        iconLayout.setPivotX(iconSize / 2 - iconMargin);
        iconLayout.setPivotY(displaySize / 2 - iconMargin);

        ChargingLog.d("setPivotX:" + (iconSize / 2 - iconMargin) + ", setPivotY:" + (displaySize / 2 - iconMargin));

        playAnimation(animDuration);

        setAmbientEnabled();
        // Applies the current ambient state at once, because the ambient callbacks fire only on
        // later changes.
        onAmbientModeChanged(isAmbient());

        // Redraws the clock when the 12/24-hour setting changes, since that changes the hour
        // format and the AM/PM label; onResume registers it and onPause unregisters it.
        mObserver = new ChargingContentObserver(new Handler());
    }

    /**
     * Formats the current time as two-digit hour and minute; in 12-hour mode hour 0 becomes 12 and
     * 13 to 23 lose 12, so 13:05 shows "01:05" with the AM/PM label, and 12 stays 12.
     */
    private void refreshTimeTextView() {

        ChargingLog.d("refreshTimeTextView");

        Calendar calendar = Calendar.getInstance();
        int intHour = calendar.get(Calendar.HOUR_OF_DAY);
        int intMin = calendar.get(Calendar.MINUTE);
        String stringHour, stringMin;

        Locale locale = Locale.getDefault();
        String stringAmPM = calendar.getDisplayName(Calendar.AM_PM, Calendar.SHORT, locale);

        if(!DateFormat.is24HourFormat(this)){
            if (intHour == 0) {
                intHour = 12;
            }

            if (intHour > 12) {
                intHour -= 12;
            }
            ampmTextView.setVisibility(View.VISIBLE);
            ampmTextView.setText(stringAmPM);
        } else {
            ampmTextView.setVisibility(View.GONE);
        }

        stringHour = (intHour < 10) ? "0" + intHour : String.valueOf(intHour);
        stringMin = (intMin < 10) ? "0" + intMin : String.valueOf(intMin);

        timeTextView.setText(stringHour + ":" + stringMin);
    }

    // Battery Image Animation
    private void playAnimation(int animDuration) {

        ChargingLog.d("playAnimation");

        ValueAnimator animator = new ValueAnimator();
        // Animates from 0 to the level read at creation; each frame drives the gauge arc, icon
        // angle, icon color and number together so they stay in step.
        animator.setFloatValues(0, mBatteryLevel);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Passes the real level separately from the animated one so the gauge keeps its
                // real value apart from the drawn sweep.
                gageWidget.setGageTo(mBatteryLevel, (float) animation.getAnimatedValue(), isAmbient());
                setRotateBatteryIcon((float) animation.getAnimatedValue());
                setIconColorAnimation((float) animation.getAnimatedValue());
                batteryTextView.setText(String.valueOf(((Float) animation.getAnimatedValue()).intValue()));

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mState = STATE_PLAY;
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // From here refreshBattery starts applying live values; nothing redraws at this
                // point, so the next refresh shows any level that arrived during the intro.
                mState = STATE_NORMAL;
            }
        });
        animator.setDuration(animDuration);
        animator.start();
    }

    @Override
    public void onDestroy() {
        ChargingLog.d("onDestroy");
        unregisterReceiver();
        ((ChargingApplication) getApplication()).mDockState = Intent.EXTRA_DOCK_STATE_UNDOCKED;
        super.onDestroy();
    }

    private void registerReceiver() {
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_DOCK_EVENT);
            filter.addAction(Intent.ACTION_DREAMING_STOPPED);
            filter.addAction(Intent.ACTION_DREAMING_STARTED);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            // Besides battery, time and dock events, the filter admits screen, dialog and dream
            // actions that onReceive ignores.
            registerReceiver(mStateReceiver, filter);
            mRegistered = true;
        }
    }

    private void unregisterReceiver() {
        if (mRegistered) {
            unregisterReceiver(mStateReceiver);
            mRegistered = false;
        }
    }

    /**
     * Pushes the ambient flag to the gauge, which rebuilds its paints, then redraws battery, time
     * and gauge with the matching colors.
     */
    protected void onAmbientModeChanged(boolean isAmbientMode) {
        ChargingLog.d("onAmbientModeChanged");
        gageWidget.setIsAmbient(isAmbientMode);
        refreshView();
    }

    private void refreshView() {
        ChargingLog.d("refreshView");
        refreshBattery();
        refreshTimeTextView();
        gageWidget.invalidate();
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        ChargingLog.d("onEnterAmbient");
        onAmbientModeChanged(true);
    }

    @Override
    public void onUpdateAmbient() {
        ChargingLog.d("onUpdateAmbient");
        // Ambient updates come with no battery or time event, so the time and battery views are
        // refreshed here directly.
        refreshView();
    }

    @Override
    public void onExitAmbient() {
        ChargingLog.d("onExitAmbient");
        onAmbientModeChanged(false);
        super.onExitAmbient();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
        }
        ChargingLog.d("onPause");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ChargingLog.d("onNewIntent");
        final Activity activity = this;
        Handler handler = new Handler();
        // Posts recreation with a 1 ms delay so it runs after onNewIntent returns instead of
        // inside it; the rebuilt activity repeats onCreate, including the intro animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.recreate();
            }
        }, 1);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChargingLog.d("onResume");
        registerReceiver();
        getContentResolver().registerContentObserver(Settings.System.getUriFor(
                Settings.System.TIME_12_24), true, mObserver);
    }

    public float getBatteryLevel() {
        // Registering a null receiver only returns the last sticky battery broadcast without
        // subscribing.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if(level == -1 || scale == -1) {
            // Falls back to 50% when the sticky broadcast lacks level or scale.
            return 50.0f;
        }
        return (int)(((float) level / (float) scale) * 100.0f);
    }

    /**
     * Fades the icon background from gray toward the final color as the animation advances;
     * level/mBatteryLevel runs from 0 to 1, so at level 40 of 80 the color is halfway. Orange is
     * used below 15%, otherwise blue.
     */
    private void setIconColorAnimation(float level) {
        color_gray = getResources().getColor(isAmbient() ? R.color.battery_gray_amb : R.color.battery_gray_normal);
        color_orange = getResources().getColor(isAmbient() ? R.color.battery_orange_amb : R.color.battery_orange_normal);
        color_blue = getResources().getColor(isAmbient() ? R.color.battery_blue_amb : R.color.battery_blue_normal);
        GradientDrawable newDrawable = (GradientDrawable) getResources().getDrawable(isAmbient() ?
                R.drawable.thunder_layout_0_bg_amb : R.drawable.thunder_layout_0_bg);
        newDrawable.setColor(interpolateColor(color_gray, (mBatteryLevel < 15 ? color_orange : color_blue), (level / mBatteryLevel)));
        iconLayout.setBackground(newDrawable);
    }

    private void refreshBattery() {

        ChargingLog.d("refreshBattery");

        if(mState == STATE_NORMAL) {

            color_gray = getResources().getColor(isAmbient() ? R.color.battery_gray_amb : R.color.battery_gray_normal);
            color_orange = getResources().getColor(isAmbient() ? R.color.battery_orange_amb : R.color.battery_orange_normal);
            color_blue = getResources().getColor(isAmbient() ? R.color.battery_blue_amb : R.color.battery_blue_normal);

            GradientDrawable newDrawable = (GradientDrawable) getResources().getDrawable(isAmbient() ?
                    R.drawable.thunder_layout_0_bg_amb : R.drawable.thunder_layout_0_bg);

            // Same 15% threshold as the gauge, which switches to its orange gradient below 15.
            newDrawable.setColor(mBatteryLevel < 15 ? color_orange : color_blue);
            iconLayout.setBackground(newDrawable);

            ChargingLog.d("setGageTo : " + mBatteryLevel + "%, isAmbientMode : " + isAmbient());
            gageWidget.setGageTo(mBatteryLevel, isAmbient());

            ChargingLog.d("setRotateBatteryIcon");
            setRotateBatteryIcon(mBatteryLevel);

            ChargingLog.d("TextBattery.setText : " + mBatteryLevel);
            batteryTextView.setText("" + mBatteryLevel);

            ChargingLog.d("batteryRemainTime : " + mRemainTime);
            // The estimate text uses the non-ambient or ambient blue to match the current mode.
            if(mRemainTime > 0) {
                batteryRemainTimeTextView.setVisibility(View.VISIBLE);
                batteryRemainTimeTextView.setText(getRemainTime(mRemainTime));
                batteryRemainTimeTextView.setSelected(true);
                batteryRemainTimeTextView.setTextColor(color_blue);
            } else {
                batteryRemainTimeTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits milliseconds into whole hours and leftover minutes: 5,400,000 ms gives 1 h 30 min,
     * and the minutes are omitted when zero; under one hour only minutes are shown, so 1,500,000
     * ms gives 25 min. The result fills the remained-time template.
     */
    private String getRemainTime(long time) {
        int h;
        int m;

        h = (int) ((time / 1000 / 60 / 60));
        m = (int) ((time / 1000 / 60) % 60);

        StringBuilder builder = new StringBuilder();
        if (h > 0) {
            builder.append(h).append(getString(R.string.worldclock_timeidff_h));
                if (m > 0) {
                    builder.append(" ").append(m).append(" ").append(getString(R.string.alarmclock_popuplist_min));
                }
        } else {
            builder.append(m).append(" ").append(getString(R.string.alarmclock_popuplist_min));
        }

        return getString(R.string.remained_time_until_full, builder.toString());
    }

    private void setRotateBatteryIcon(float battery) {
        // 3.55 degrees per percent plus a 5 degree offset matches the gauge arc, so at 50% both
        // end at 182.5 degrees; the icon turns the opposite way so it stays upright while its
        // layout moves.
        iconLayout.setRotation(5.0f + battery * 3.55f);
        thunderIcon.setRotation(-5.0f - battery * 3.55f);
    }

    private int interpolate(int a, int b, float proportion) {
        // Linear blend that truncates toward zero: a=0, b=200, proportion 0.5 gives 100.
        return (int) (a + (b - a) * proportion);
    }

    /** Returns an interpolated color, between a and b */
    private int interpolateColor(int a, int b,
                                 float proportion) {
        int[] rgba = new int[3];
        int[] rgbb = new int[3];

        rgba[0] = Color.red(a);
        rgba[1] = Color.green(a);
        rgba[2] = Color.blue(a);

        rgbb[0] = Color.red(b);
        rgbb[1] = Color.green(b);
        rgbb[2] = Color.blue(b);

        for(int i = 0; i < 3; i++) {
            // Each channel is blended on its own; alpha is dropped, so the result from Color.rgb
            // is always opaque.
            rgbb[i] = interpolate(rgba[i], rgbb[i], proportion);
        }


        return  Color.rgb(rgbb[0], rgbb[1], rgbb[2]);
    }

}
