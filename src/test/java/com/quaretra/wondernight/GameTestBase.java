/*
 * Subclasses call launch to start the activity with a full lifecycle and sent to read the game's
 * messages, after freshProcess has reset the shared statics. Reflection helpers reach private
 * static fields that have no setter.
 */
package com.quaretra.wondernight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.spin.ok.gp.OkSpin;
import com.unity3d.player.UnityPlayer;
import com.xc.middleware.attendant.AdjustAttendant;
import com.xc.middleware.kit.PreferencesKit;
import com.xc.middleware.operation.SdkAds_Operation;
import com.xc.middleware.operation.SdkAf_Operation;
import com.xc.middleware.operation.SdkApp_Operation;
import com.xc.middleware.operation.SdkCurr_Operation;
import com.xc.middleware.operation.SdkOKInSpin_Operation;
import com.xc.middleware.status.AppStatus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Launches UnityPlayerActivity as Android does and reads what the game receives. Robolectric keeps
 * static state between tests, so the process-wide state is set back first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Both fields stay null until launch is called, so tests that never launch must not use them.
     */
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void freshProcess() throws Exception {
        UnityPlayer.currentActivity = null;
        UnityPlayerActivity.SUPActivity = null;
        setStatic(PreferencesKit.class, "mSpf", null);
        setStatic(AdjustAttendant.class, "mAdjustServe", null);
        setStatic(OkSpin.class, "sAppKey", null);
        setStatic(OkSpin.class, "sListener", null);
        ((Map<?, ?>) getStatic(OkSpin.class, "sCoins")).clear();
        ((Set<?>) getStatic(OkSpin.class, "sInteractive")).clear();
        // The chained assignment sets all four flags to false.
        AppStatus.IsNewUser = AppStatus.IsGameMain = AppStatus.IsNonOrganicUser = AppStatus.IsYjOnNoWithTheWind = false;
        SdkCurr_Operation.IsUse = false;
        SdkAf_Operation.AF_Is_Use = false;
        SdkApp_Operation.IsUseFaceBook = false;
        SdkOKInSpin_Operation.App_Key = "YOUR_OKINSPIN_APP_KEY";
        SdkAds_Operation.ADS_Banner = "";
    }

    protected UnityPlayerActivity launch() {
        // setup takes the activity through create, start, post-create, resume and visible, like a
        // real launch.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        // Idling runs the tasks posted to the main looper, such as the runOnUiThread calls that
        // deliver UnitySendMessage.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the game received, in order: "object.method(argument)" for each UnitySendMessage.
     */
    protected static List<String> sent() {
        // Idling first makes sure posted messages are logged before they are read. The log builds
        // up over a test, so a second call also returns the earlier messages. For example,
        // "UnitySendMessage [Channel].OnNoWithTheWind()" becomes "[Channel].OnNoWithTheWind()".
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("UnitySendMessage ")) {
                messages.add(item.msg.substring("UnitySendMessage ".length()));
            }
        }
        return messages;
    }

    /**
     * getDeclaredField only finds fields declared on that exact class, and the null target reads
     * the static value.
     */
    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * setAccessible lets the test write private static fields.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
