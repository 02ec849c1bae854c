/*
 * Checks the device, clipboard, toast, store-link, review and Umeng analytics calls that
 * Program_Game offers the game, under Robolectric. Device values are set through ShadowBuild and
 * the default locale before launch, and the advertising id comes from the shadow below. The Play
 * review flow is faked or mocked through a static mock of ReviewManagerFactory. MobclickAgent is
 * statically mocked so its calls and their order can be verified.
 */
package com.xc.middleware.program;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Tasks;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.quaretra.wondernight.GameTestBase;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.mockito.InOrder;
import org.mockito.MockedStatic;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class Program_GameTest extends GameTestBase {

    /** Google Play services' ad id, which the device here does not have. */
    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", false);
        }
    }

    @Test
    @Config(shadows = ShadowAdvertisingIdClient.class)
    public void deviceFactsAreTheDevicesCleaned() throws Exception {
        // The maker value has outer spaces and one accented letter, and the model has a no-break
        // space and a trailing space. The expected results show both trimmed, the accented letter
        // turned into a space and the no-break space into a plain one.
        ShadowBuild.setManufacturer(" Sämsung ");
        ShadowBuild.setModel("Galaxy\u00a0S24 ");
        Locale.setDefault(Locale.FRANCE);
        launch();
        Program_Game game = activity.GetGameSDK();
        assertEquals("S msung", game.wonderu3d_dev_fac());
        assertEquals("Galaxy S24", game.wonderu3d_dev_model());
        assertEquals(Build.VERSION.SDK_INT, game.wonderu3d_sdk_int());
        assertEquals(activity.getResources().getConfiguration().locale.toString(), game.wonderu3d_lang());
        // The country follows the default locale set above, so France gives FR.
        assertEquals("FR", game.wonderu3d_getCountry());
        // The advertising id is filled in asynchronously, so it is polled every 20 ms for at most
        // 100 tries, about two seconds, until it is no longer null.
        for (int i = 0; i < 100 && game.wonderu3d_idfa() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", game.wonderu3d_idfa());

        // Changing the maker after launch changes the answer, so it is read on each call, and an
        // empty value comes back empty.
        ShadowBuild.setManufacturer("");
        assertEquals("", game.wonderu3d_dev_fac());
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndToastsOnlyANonEmptyTip() {
        launch();
        Program_Game game = activity.GetGameSDK();
        // An empty tip copies the text but shows no toast.
        game.wonderu3d_copy("INVITE-42", "");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());

        game.wonderu3d_copy("INVITE-43", "Copied");
        assertEquals("INVITE-43", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        game.wonderu3d_toast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothStoreLinksOpenThePlayStorePage() {
        launch();
        // Both methods must start a VIEW intent for the same Play Store web page.
        // getNextStartedActivity takes started intents off in order, so each check sees its own
        // call.
        activity.GetGameSDK().wonderu3d_openAppInGooglePlayByWeb("com.other.game");
        assertStorePage("com.other.game");
        activity.GetGameSDK().wonderu3d_openAppInGooglePlayByPg("com.third.game");
        assertStorePage("com.third.game");
    }

    private void assertStorePage(String pg) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + pg, started.getDataString());
    }

    @Test
    public void rateRequestsAndLaunchesTheReviewFlow() {
        launch();
        try (MockedStatic<ReviewManagerFactory> factory = mockStatic(ReviewManagerFactory.class)) {
            // The fake review manager succeeds at both the request and the launch, which gives one
            // log line of each kind.
            factory.when(() -> ReviewManagerFactory.create(any())).thenReturn(new FakeReviewManager(activity));
            activity.GetGameSDK().wonderu3d_rate();
            idle();
        }
        assertEquals(1, ShadowLog.getLogsForTag("ReviewApiSDK").stream().filter(l -> l.msg.equals("successtask")).count());
        assertEquals(1, ShadowLog.getLogsForTag("ReviewApiSDK").stream().filter(l -> l.msg.equals("flowtask: ok")).count());
    }

    @Test
    public void aFailedReviewRequestIsLogged() {
        launch();
        ReviewManager manager = mock(ReviewManager.class);
        // Tasks.b is Play Core's forException: a request the Play Store refused.
        when(manager.requestReviewFlow()).thenReturn(Tasks.b(new IllegalStateException("no Play Store")));
        try (MockedStatic<ReviewManagerFactory> factory = mockStatic(ReviewManagerFactory.class)) {
            factory.when(() -> ReviewManagerFactory.create(any())).thenReturn(manager);
            activity.GetGameSDK().wonderu3d_rate();
            idle();
        }
        // A refused request is logged, with the exception's message, under a tag ending in a
        // colon, and the review flow is never launched.
        assertEquals("no Play Store", ShadowLog.getLogsForTag("ReviewApiSDK:").get(0).msg);
        verify(manager, never()).launchReviewFlow(any(), any());
    }

    @Test
    public void analyticsCallsReachUmengAndARepeatedErrorIsReportedOnce() {
        launch();
        Program_Game game = activity.GetGameSDK();
        try (MockedStatic<MobclickAgent> umeng = mockStatic(MobclickAgent.class)) {
            game.wonderu3d_onEvent("level_start");
            game.wonderu3d_onEventParam("shop", "open");
            game.wonderu3d_onEventValue("coins", 250);
            game.wonderu3d_onProfileSignIn("user-7");
            // Errors A, A, B, A are reported as A, B, A: only a repeat of the error just reported
            // is dropped, so three reports reach Umeng.
            for (String error : new String[]{"A", "A", "B", "A"}) {
                game.wonderu3d_reportError(error);
            }
            umeng.verify(() -> MobclickAgent.onEvent(activity, "level_start"));
            umeng.verify(() -> MobclickAgent.onEvent(activity, "shop", "open"));
            // A value event is passed on with a null attribute map and the value as given.
            umeng.verify(() -> MobclickAgent.onEventValue(activity, "coins", null, 250));
            // The sign-in is reported with the provider name star and the user id.
            umeng.verify(() -> MobclickAgent.onProfileSignIn("star", "user-7"));
            InOrder order = inOrder(MobclickAgent.class);
            order.verify(umeng, () -> MobclickAgent.reportError(activity, "A"));
            order.verify(umeng, () -> MobclickAgent.reportError(activity, "B"));
            order.verify(umeng, () -> MobclickAgent.reportError(activity, "A"));
            umeng.verify(() -> MobclickAgent.reportError(any(Context.class), anyString()), times(3));
        }
    }
}
