package com.quaretra.wondernight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: Android (Robolectric here) launches UnityPlayerActivity, and its log, with what the
 * game receives through UnitySendMessage, is printed. Run by the README's start command; it is not
 * one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        for (int second = 0; second < 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1000);
        }
    }
}
