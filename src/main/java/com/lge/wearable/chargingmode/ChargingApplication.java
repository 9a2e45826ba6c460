/*
 * Enables or disables the charging activity when the application process starts, following the
 * persist.lge.charging_mode system property, without killing the app. SystemProperties is reached
 * by reflection, and mDockState is a shared field the activity resets to undocked when it is
 * destroyed.
 */
package com.lge.wearable.chargingmode;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ChargingApplication extends Application {

    public int mDockState = Intent.EXTRA_DOCK_STATE_UNDOCKED;

    @Override
    public void onCreate() {
        super.onCreate();
        // Any property value other than "false" enables the activity, as does a failed reflection
        // lookup.
        boolean chargingProp = Boolean.parseBoolean(getSystemProperties("persist.lge.charging_mode"));
        ChargingLog.d("[onCreate] chargingProp: " + chargingProp);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(getPackageName(), "com.lge.wearable.chargingmode.ChargingActivity"),
                chargingProp ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Reads a system property through reflection and folds it into "true" or "false"; every
     * exception or error is logged and the method then returns "true".
     */
    public static String getSystemProperties(String key) {
        final String name = "android.os.SystemProperties";
        Class<?> systemProperties;
        String value = "false";
        try {
            systemProperties = Class.forName(name);
            Method getMethod = systemProperties.getMethod("get", new Class<?>[] { String.class });
            value = (String) getMethod.invoke(null, new Object[] { key });
            // Collapses every value except exactly "false" into "true".
            if(value.equals("false")) {
                value = "false";
            } else {
                value = "true";
            }
            return value;
        } catch (ClassNotFoundException e) {
            ChargingLog.e(e.getMessage());
        } catch (NoSuchMethodException e) {
            ChargingLog.e(e.getMessage());
        } catch (IllegalArgumentException e) {
            ChargingLog.e(e.getMessage());
        } catch (IllegalAccessException e) {
            ChargingLog.e(e.getMessage());
        } catch (InvocationTargetException e) {
            ChargingLog.e(e.getMessage());
        } catch (Exception e) {
            ChargingLog.e(e.getMessage());
        } catch (Error e){
            ChargingLog.e(e.getMessage());
        }
        return "true";
    }

}
