/*
 * Draws the circular battery gauge: a full background ring and a gradient arc whose sweep follows
 * the animated level. The level decides between orange and blue gradients when the paints are
 * rebuilt. setGageTo with two levels only stores state and invalidates, while the one-level form
 * and setIsAmbient also rebuild the paints, so during an animation the gradient color stays as it
 * was at the last rebuild.
 */
package com.lge.wearable.chargingmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class GageWidget extends View {

    private static final float FULL_ANGLE = 360.0f;
    private static final float START_ANGLE = 5.0f;
    private static final float DEGREE_270 = 270.0f;
    /**
     * Below this percentage the arc uses the orange gradient instead of the blue one.
     */
    private static final float LOW_BATTERY_LEVEL = 15.0f;

    private Paint batteryPaint;
    private Paint backgroundPaint;
    private boolean isAmbientMode = false;
    /**
     * The level drawn by onDraw, which the intro animation moves toward the real level.
     */
    private float fakeAnimatorLevel;
    /**
     * The real battery level; it decides the gradient color only when refreshResources runs.
     */
    private float realCurrentLevel;
    private float gageWidth;
    private int margin;
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    private RectF oval;

    public GageWidget(Context context) {
        super(context);
        gageWidth = getResources().getDimensionPixelSize(R.dimen.gage_width);
        margin = getResources().getDimensionPixelSize(R.dimen.gage_margin);
        init();
    }

    public GageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        gageWidth = getResources().getDimensionPixelSize(R.dimen.gage_width);
        margin = getResources().getDimensionPixelSize(R.dimen.gage_margin);
        init();

    }

    public GageWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gageWidth = getResources().getDimensionPixelSize(R.dimen.gage_width);
        margin = getResources().getDimensionPixelSize(R.dimen.gage_margin);
        init();
    }

    public void init() {
        ChargingLog.d("init");
        initResource();
        refreshResources();
    }

    /**
     * Sizes the gauge from the display-size dimension rather than the measured view, insetting the
     * oval by the margin and offsetting it by the screen position read during construction.
     */
    private void initResource() {

        width = getResources().getDimensionPixelSize(R.dimen.display_size);
        height = getResources().getDimensionPixelSize(R.dimen.display_size);

        centerX = width / 2;
        centerY = height / 2;

        ChargingLog.d("" + width + ", " + height + ", " + centerX + ", " + centerY);

        int[] l = new int[2];
        getLocationOnScreen(l);
        oval = new RectF(l[0] + margin, l[1] + margin, l[0] + width - margin, l[1] + height - margin);

    }

    private void refreshResources() {


        batteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        batteryPaint.setAntiAlias(true);
        // The gradient is centered on the display center, so its colors sweep around the ring.
        if(realCurrentLevel < LOW_BATTERY_LEVEL) {
            batteryPaint.setShader(new SweepGradient(centerX, centerY,
                getResources().getColor(isAmbientMode ? R.color.battery_orange_start_amb : R.color.battery_orange_start_normal),
                getResources().getColor(isAmbientMode ? R.color.battery_orange_end_amb : R.color.battery_orange_end_normal)));
        } else {
            batteryPaint.setShader(new SweepGradient(centerX, centerY,
                getResources().getColor(isAmbientMode ? R.color.battery_blue_start_amb : R.color.battery_blue_start_normal),
                getResources().getColor(isAmbientMode ? R.color.battery_blue_end_amb : R.color.battery_blue_end_normal)));
        }

        batteryPaint.setStrokeWidth(gageWidth);
        batteryPaint.setStyle(Paint.Style.STROKE);
        batteryPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setAntiAlias(true);
        // The background ring always uses the ambient background color, whatever the mode.
        backgroundPaint.setColor(getResources().getColor(R.color.gage_background_amb));
        backgroundPaint.setStrokeWidth(gageWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Draws a full 360-degree background ring before the canvas is rotated.
        canvas.drawArc(oval, START_ANGLE,FULL_ANGLE, false, backgroundPaint);

        // Rotating 270 degrees about the center moves angle 0 from three o'clock to twelve
        // o'clock, so the arc starts 5 degrees past the top.
        canvas.rotate(DEGREE_270, centerX, centerY);

        // 3.55 degrees per percent: 100% sweeps 355 degrees, leaving a 5 degree gap, and 50%
        // sweeps 177.5 degrees.
        canvas.drawArc(oval, START_ANGLE, fakeAnimatorLevel * 355.0f / 100.0f, false, batteryPaint);

    }

    public void setGageTo(float batteryCurrentLevel, boolean isAmbientMode) {
        setGageTo(batteryCurrentLevel, batteryCurrentLevel, isAmbientMode);
        // Runs after invalidate, but drawing happens later, so the rebuilt paint with the color
        // for the new level is in place when onDraw runs.
        refreshResources();
    }

    public void setIsAmbient(boolean amb) {
        isAmbientMode = amb;
        refreshResources();
        invalidate();
    }

    public void setGageTo(float realLevel, float animLevel, boolean ambient) {
        isAmbientMode = ambient;
        fakeAnimatorLevel = animLevel;
        realCurrentLevel = realLevel;
        invalidate();
    }
}
