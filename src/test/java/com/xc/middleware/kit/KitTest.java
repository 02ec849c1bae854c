/*
 * Checks the kit helpers: JsonKit round trips and null cases, PreferencesKit before and after
 * launch, GpKit under Robolectric, md5, and StringKit's empty test.
 */
package com.xc.middleware.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.ConnectionResult;
import com.google.gson.reflect.TypeToken;
import com.quaretra.wondernight.GameTestBase;
import com.xc.middleware.attendant.AdjustAttendant;
import com.xc.middleware.program.purchaseiap.Purchase_IapShippingItem;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class KitTest extends GameTestBase {

    @Test
    public void jsonRoundTripsAListThroughItsTypeAndGivesNullForNoText() {
        // The TypeToken carries the generic list type, so ToObject rebuilds
        // Purchase_IapShippingItem elements rather than plain maps.
        Type type = new TypeToken<List<Purchase_IapShippingItem>>() {}.getType();
        Purchase_IapShippingItem item = new Purchase_IapShippingItem();
        item.itemId = "iap_3";
        item.count = 2;
        String json = JsonKit.ToJson(Arrays.asList(item), type);
        assertEquals("[{\"itemId\":\"iap_3\",\"count\":2}]", json);
        @SuppressWarnings("unchecked")
        List<Purchase_IapShippingItem> back = (List<Purchase_IapShippingItem>) JsonKit.ToObject(json, type);
        assertEquals("iap_3", back.get(0).itemId);
        assertEquals(2, back.get(0).count);
        assertEquals(Integer.valueOf(7), JsonKit.ToObject("7", int.class));
        // Empty text and null text both give null, and so does ToJson(null).
        assertNull(JsonKit.ToObject("", type));
        assertNull(JsonKit.ToObject(null, int.class));
        assertNull(JsonKit.ToJson(null));
    }

    @Test
    public void preferencesSurviveARelaunchAndReadDefaultsBeforeTheActivity() {
        // Before the activity exists, reads return defaults and writes are lost. The "lost" value
        // is gone after the launch.
        assertEquals("", PreferencesKit.ReadString("nick"));
        PreferencesKit.WriteString("nick", "lost");
        launch();
        assertEquals("", PreferencesKit.ReadString("nick"));
        PreferencesKit.WriteString("nick", "Ana");
        PreferencesKit.WriteBool("music", true);
        PreferencesKit.WriteInt("level", 12);
        PreferencesKit.WriteFloat("volume", 0.5f);
        // Values written after the launch survive destroy and relaunch. "sound" was never written,
        // so it reads false.
        controller.pause().stop().destroy();
        launch();
        assertEquals("Ana", PreferencesKit.ReadString("nick"));
        assertTrue(PreferencesKit.ReadBool("music"));
        assertFalse(PreferencesKit.ReadBool("sound"));
        assertEquals(12, PreferencesKit.ReadInt("level"));
        assertEquals(0.5f, PreferencesKit.ReadFloat("volume"), 0f);
        assertEquals("com.quaretra.wondernight", PreferencesKit.GetPackageName(activity));
    }

    @Test
    public void playServicesAnswerTheirStatusForTheLaunchedActivity() {
        launch();
        // Under Robolectric, Play Services report SERVICE_INVALID.
        assertEquals(ConnectionResult.SERVICE_INVALID, GpKit.IsGooglePlayServicesAvailable(activity));
    }

    @Test
    public void md5AndEmptyText() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", AdjustAttendant.md5("hello"));
        // Empty input gives an empty string rather than a hash, and a single space does not count
        // as empty.
        assertEquals("", AdjustAttendant.md5(""));
        assertTrue(StringKit.IsNullOrEmpty(null));
        assertTrue(StringKit.IsNullOrEmpty(""));
        assertFalse(StringKit.IsNullOrEmpty(" "));
    }
}
