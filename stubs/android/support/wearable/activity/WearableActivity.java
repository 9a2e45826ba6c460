/*
 * Stand-in for the watch's wearable support library, which no registry here serves: an Activity
 * with just the ambient members that the app calls. The watch's system reports ambient mode
 * through setAmbient, and only to an activity that called setAmbientEnabled.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {

    private boolean mAmbientEnabled;
    private boolean mAmbient;

    public void setAmbientEnabled() {
        mAmbientEnabled = true;
    }

    public boolean isAmbient() {
        return mAmbient;
    }

    /** The watch's system enters or leaves ambient mode; the flag is set before the callback. */
    public void setAmbient(boolean ambient) {
        if (!mAmbientEnabled) {
            return;
        }
        mAmbient = ambient;
        if (ambient) {
            onEnterAmbient(new Bundle());
        } else {
            onExitAmbient();
        }
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }
}
