/*
 * Checks that Facebook activity tracking is off on a plain launch, and on after a relaunch in
 * which SdkApp_Operation.IsUseFaceBook is set and the SDK is initialised first.
 */
package com.xc.middleware.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.quaretra.wondernight.GameTestBase;
import com.xc.middleware.operation.SdkApp_Operation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FaceBookSingletonTest extends GameTestBase {

    @Test
    public void appEventsAreActivatedOnlyWhenFacebookIsSwitchedOn() {
        launch();
        assertFalse(ActivityLifecycleTracker.isTracking());
        // Closes the first activity through pause, stop and destroy, so that the second launch()
        // starts a new one.
        controller.pause().stop().destroy();

        SdkApp_Operation.IsUseFaceBook = true;
        // What Facebook's init provider does when the app starts; Robolectric starts no providers.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        launch();
        assertTrue(ActivityLifecycleTracker.isTracking());
        assertEquals("YOUR_FACEBOOK_APP_ID", FacebookSdk.getApplicationId());
    }
}
