/*
 * Checks what a launch sets up, the first-launch flag that survives a relaunch, that a second
 * instance closes itself, and that lifecycle, input, memory, configuration and intent events are
 * passed on to the Unity player.
 */
package com.quaretra.wondernight;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.xc.middleware.kit.PreferencesKit;
import com.xc.middleware.status.AppStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

public class UnityPlayerActivityTest extends GameTestBase {

    @Test
    public void launchSetsThePlayerAndEveryModuleAndMarksTheFirstLaunchNew() {
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player view must be the first child of the content view.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, UnityPlayerActivity.SUPActivity);
        assertNotNull(activity.goStatUMengSDK);
        assertNotNull(activity.goStatTapDBSDK);
        assertNotNull(activity.goAdjustSDK);
        assertNotNull(activity.goAfSDK);
        assertNotNull(activity.goAdsSDK);
        assertNotNull(activity.goReviewApiSDK);
        assertSame(activity.goUnitySDK, activity.GetGameSDK());
        assertNotNull(activity.GetIapSDK());
        // The first launch marks the user as new and stores a flag. The relaunch at the end reads
        // that flag back, so IsNewUser is false the second time.
        assertTrue(AppStatus.IsNewUser);
        assertTrue(PreferencesKit.ReadBool("IsNot_NewUser"));

        // Destroying the activity clears the IAP module and the current activity.
        controller.pause().stop().destroy();
        assertNull(activity.goIapSDK);
        assertNull(UnityPlayer.currentActivity);

        launch();
        assertFalse(AppStatus.IsNewUser);
    }

    @Test
    public void aSecondInstanceFinishesAtOnce() {
        launch();
        // The second instance only gets create. It must finish without building a game SDK, and
        // its destroy must not clear the first activity's place in currentActivity.
        ActivityController<UnityPlayerActivity> second = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        assertTrue(second.get().isFinishing());
        assertNull(second.get().GetGameSDK());
        second.destroy();
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void lifecycleAndInputReachThePlayer() {
        launch();
        UnityPlayer player = mock(UnityPlayer.class);
        // The mock is swapped in after the launch, so only the calls from here on are counted.
        activity.mUnityPlayer = player;

        // pause, resume, pause gives two pause calls and one resume call. Outside multi-window
        // mode no focus call reaches the player.
        controller.pause().resume().pause().stop().restart();
        verify(player, times(2)).pause();
        verify(player).resume();
        verify(player, never()).windowFocusChanged(true);

        // In multi-window mode the same cycle adds one pause, one resume and one
        // windowFocusChanged(true) call.
        shadowOf(activity).setInMultiWindowMode(true);
        controller.resume().pause().stop().restart();
        verify(player, times(3)).pause();
        verify(player, times(2)).resume();
        verify(player).windowFocusChanged(true);

        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        activity.dispatchKeyEvent(key);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // The key-down event and the multiple-character event must each be injected once.
        KeyEvent multiple = new KeyEvent(0, "ab", 0, 0);
        activity.dispatchKeyEvent(multiple);
        verify(player).injectEvent(key);
        verify(player).injectEvent(multiple);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        activity.onTouchEvent(touch);
        // The same touch goes through both entry points, so it is injected twice.
        activity.onGenericMotionEvent(touch);
        verify(player, times(2)).injectEvent(touch);

        // RUNNING_LOW is not enough to trigger lowMemory. RUNNING_CRITICAL and onLowMemory each
        // trigger it once.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        verify(player, never()).lowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        verify(player, times(2)).lowMemory();

        Configuration configuration = new Configuration();
        activity.onConfigurationChanged(configuration);
        verify(player).configurationChanged(configuration);
        Intent intent = new Intent("deep.link");
        // The new intent is passed to the player and also becomes the activity's intent.
        controller.newIntent(intent);
        verify(player).newIntent(intent);
        assertSame(intent, activity.getIntent());

        // When the player unloads, the task moves to the back. When the player quits, the app's
        // own process is killed, which the shadow records.
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        activity.onUnityPlayerQuitted();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
