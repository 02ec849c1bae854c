/*
 * Tests the AppsFlyer bridge with AF_Is_Use switched on and AppsFlyerLib.getInstance() statically
 * mocked to return one mock. The static mock stays open for the whole test, so start-up and every
 * later call reach the same mock. The conversion listener captured from init is fed organic and
 * non-organic data to check the flag, its stored preference and the one-time main-scene message.
 * Direct tracking calls are checked for the event names and values they pass to logEvent.
 */
package com.xc.middleware.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.quaretra.wondernight.GameTestBase;
import com.xc.middleware.kit.PreferencesKit;
import com.xc.middleware.operation.SdkAf_Operation;
import com.xc.middleware.status.AppStatus;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Program_AfTest extends GameTestBase {

    @Test
    public void aNonOrganicConversionIsStoredAndTheGameToldOnceInItsMainScene() {
        SdkAf_Operation.AF_Is_Use = true;
        AppsFlyerLib lib = mock(AppsFlyerLib.class);
        try (MockedStatic<AppsFlyerLib> appsFlyer = mockStatic(AppsFlyerLib.class)) {
            appsFlyer.when(AppsFlyerLib::getInstance).thenReturn(lib);
            launch();
            ArgumentCaptor<AppsFlyerConversionListener> listener = ArgumentCaptor.forClass(AppsFlyerConversionListener.class);
            verify(lib).init(eq(""), listener.capture(), eq(activity));

            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            // Only af_status is set, and the same map is changed and sent again to move from
            // organic to non-organic.
            listener.getValue().onConversionDataSuccess(data);
            assertFalse(AppStatus.IsNonOrganicUser);
            data.put("af_status", "Non-organic");
            listener.getValue().onConversionDataSuccess(data);
            assertTrue(AppStatus.IsNonOrganicUser);
            assertTrue(PreferencesKit.ReadBool("AF_isNon_organic"));
            // A conversion result by itself sends the game nothing; the notice waits for the main
            // scene.
            assertTrue(sent().isEmpty());

            // Across two main-scene entries, the OnNoWithTheWind message and the
            // af_online_open_paypal event each happen exactly once.
            activity.GetGameSDK().wonderu3d_GameMain();
            activity.GetGameSDK().wonderu3d_GameMain();
            assertEquals(Collections.singletonList("[Channel].OnNoWithTheWind()"), sent());
            verify(lib).logEvent(eq(activity), eq("af_online_open_paypal"), anyMap(), any());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eventsReachAppsFlyerAndATimedEventCarriesItsPassTime() {
        SdkAf_Operation.AF_Is_Use = true;
        AppsFlyerLib lib = mock(AppsFlyerLib.class);
        try (MockedStatic<AppsFlyerLib> appsFlyer = mockStatic(AppsFlyerLib.class)) {
            appsFlyer.when(AppsFlyerLib::getInstance).thenReturn(lib);
            launch();
            activity.goAfSDK.AF_TrackEvent("af_level_up");
            // An event without values is logged with a null map.
            verify(lib).logEvent(eq(activity), eq("af_level_up"), isNull(), any());
            // Reading the device model also logs af_online_login, whose pass_time is a whole
            // number held as a string and is at least zero.
            activity.GetGameSDK().wonderu3d_dev_model();
            ArgumentCaptor<Map<String, Object>> values = ArgumentCaptor.forClass(Map.class);
            verify(lib).logEvent(eq(activity), eq("af_online_login"), values.capture(), any());
            assertTrue(Long.parseLong((String) values.getValue().get("pass_time")) >= 0);
            activity.goAfSDK.AF_IAPTrackEvent();
            // The purchase event uses the three-argument logEvent with a USD currency. The reused
            // captor's getValue returns this latest capture.
            verify(lib).logEvent(eq(activity), eq("af_purchase"), values.capture());
            assertEquals("USD", values.getValue().get("af_currency"));
        }
    }
}
