/*
 * Checks that ChargingApplication.onCreate turns the ChargingActivity component on or off
 * according to the persist.lge.charging_mode system property. The test calls onCreate twice on the
 * same application, changing the property in between, to show that the setting follows the
 * property in both directions.
 */
package com.lge.wearable.chargingmode;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ChargingApplicationTest {

    @Test
    public void chargingModePropertyTurnsTheScreenOnOrOffAtStart() {
        ChargingApplication application = (ChargingApplication) RuntimeEnvironment.getApplication();
        PackageManager pm = application.getPackageManager();
        ComponentName screen = new ComponentName(application, ChargingActivity.class);

        ShadowSystemProperties.override("persist.lge.charging_mode", "false");
        // Called directly, so that onCreate reads the property value just overridden.
        application.onCreate();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(screen));

        // Changing to "true" on the same application shows that a component disabled earlier gets
        // enabled again.
        ShadowSystemProperties.override("persist.lge.charging_mode", "true");
        application.onCreate();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(screen));
    }
}
