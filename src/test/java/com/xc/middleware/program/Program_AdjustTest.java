/*
 * Checks the Adjust bridge under Robolectric, with Adjust's static entry points mocked. The
 * attribution listener is taken from the config the app hands to Adjust.onCreate and is fed
 * organic and non-organic results. The test then checks the non-organic flag, its stored
 * preference and the messages the game receives. Direct calls on the activity's Program_Adjust
 * instance are checked for the event, subscription and ad-revenue objects they pass to Adjust.
 * Both tests start the app with launch() and read the game's messages through sent().
 */
package com.xc.middleware.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.when;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustPlayStoreSubscription;
import com.applovin.mediation.MaxAd;
import com.quaretra.wondernight.GameTestBase;
import com.xc.middleware.kit.PreferencesKit;
import com.xc.middleware.status.AppStatus;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

import java.util.Arrays;
import java.util.Collections;

public class Program_AdjustTest extends GameTestBase {

    /**
     * Builds an attribution with only the network set, as that is the one field these checks vary.
     */
    private static AdjustAttribution attribution(String network) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        return attribution;
    }

    @Test
    public void aNonOrganicAttributionIsStoredAndTheGameToldOnceInItsMainScene() {
        ArgumentCaptor<AdjustConfig> config = ArgumentCaptor.forClass(AdjustConfig.class);
        // Adjust is mocked only around launch so the config given to onCreate can be captured. The
        // listener it holds is then called directly after the mock is closed.
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class)) {
            launch();
            adjust.verify(() -> Adjust.onCreate(config.capture()));
        }
        // An organic network leaves the flag false but still sends one install-attribution
        // message, so the game hears of an organic result too.
        config.getValue().onAttributionChangedListener.onAttributionChanged(attribution("Organic"));
        assertFalse(AppStatus.IsNonOrganicUser);
        assertEquals(Collections.singletonList("[Channel].OnInstallAttributionEnd()"), sent());

        config.getValue().onAttributionChangedListener.onAttributionChanged(attribution("Unity Ads"));
        assertTrue(AppStatus.IsNonOrganicUser);
        assertTrue(PreferencesKit.ReadBool("Adjust_isNon_organic"));
        // The non-organic result adds a second install-attribution message after the first one.
        assertEquals(2, sent().size());

        // Two main-scene entries append a single OnNoWithTheWind, so the non-organic notice is
        // given once across both.
        activity.GetGameSDK().wonderu3d_GameMain();
        activity.GetGameSDK().wonderu3d_GameMain();
        assertEquals(Arrays.asList("[Channel].OnInstallAttributionEnd()", "[Channel].OnInstallAttributionEnd()",
                "[Channel].OnNoWithTheWind()"), sent());

        controller.pause().stop().destroy();
        // The flag is cleared by hand before relaunching, so a true value afterwards must be set
        // again at start-up rather than left in memory from the first run.
        AppStatus.IsNonOrganicUser = false;
        launch();
        assertTrue(AppStatus.IsNonOrganicUser);
    }

    @Test
    public void trackingReachesAdjustWithTheComputedValues() {
        launch();
        Program_Adjust program = activity.goAdjustSDK;
        // The mocked MAX ad supplies only the revenue and network name that are checked at the
        // end.
        MaxAd ad = mock(MaxAd.class);
        when(ad.getRevenue()).thenReturn(0.0025);
        when(ad.getNetworkName()).thenReturn("AppLovin");
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class)) {
            ArgumentCaptor<AdjustEvent> events = ArgumentCaptor.forClass(AdjustEvent.class);
            // Only three of these four calls reach trackEvent, because the TEST-1 purchase is left
            // out. Index 0 is the GPA.3345-1 purchase, index 1 the empty-currency purchase that
            // falls back to USD, and index 2 the plain event token.
            program.AdjustInAppPayEvent(1990000, "EUR", "GPA.3345-1");
            program.AdjustInAppPayEvent(1990000, "EUR", "TEST-1");
            program.AdjustInAppPayEvent(990000, "", "GPA.3345-2");
            activity.GetGameSDK().wonderu3d_AdjustEventStat("lvl10x");
            adjust.verify(() -> Adjust.trackEvent(events.capture()), times(3));
            AdjustEvent pay = events.getAllValues().get(0);
            // 1990000 micros divided by 1,000,000 gives 1.99. The order id is checked only as a
            // prefix, so more text may follow it.
            assertEquals(1.99, pay.revenue, 1e-9);
            assertEquals("EUR", pay.currency);
            assertTrue(pay.orderId.startsWith("GPA.3345-1"));
            assertEquals("com.quaretra.wondernight", pay.callbackParameters.get("gamepackname"));
            assertEquals("USD", events.getAllValues().get(1).currency);
            assertEquals("lvl10x", events.getAllValues().get(2).eventToken);

            ArgumentCaptor<AdjustPlayStoreSubscription> subscription = ArgumentCaptor.forClass(AdjustPlayStoreSubscription.class);
            // The subscription price is passed on in micros, unlike the purchase events, and only
            // the GPA.77 order is tracked; the TEST-77 one is not.
            program.AdjustSubsPayTracking(4990000, "USD", "subs_dy1", "GPA.77", "token", "pkg", 4990000);
            program.AdjustSubsPayTracking(4990000, "USD", "subs_dy1", "TEST-77", "token", "pkg", 4990000);
            adjust.verify(() -> Adjust.trackPlayStoreSubscription(subscription.capture()));
            assertEquals(4990000, subscription.getValue().getPrice());
            assertEquals("GPA.77", subscription.getValue().getOrderId());

            ArgumentCaptor<AdjustAdRevenue> revenue = ArgumentCaptor.forClass(AdjustAdRevenue.class);
            // Ad revenue reaches Adjust as given, 0.0025, in USD and labelled with the ad's
            // network name.
            program.AdjustTrackMaxEvent(ad);
            adjust.verify(() -> Adjust.trackAdRevenue(revenue.capture()));
            assertEquals(0.0025, revenue.getValue().revenue, 1e-9);
            assertEquals("USD", revenue.getValue().currency);
            assertEquals("AppLovin", revenue.getValue().adRevenueNetwork);
        }
    }
}
