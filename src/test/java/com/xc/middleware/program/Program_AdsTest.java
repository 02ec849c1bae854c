/*
 * Drives the ad code behind Program_Game's wonderu3d_ calls with AppLovin's SDK and its rewarded,
 * interstitial and banner ads replaced by Mockito mocks. Umeng and Adjust are statically mocked so
 * their calls can be verified. Setup starts the app, runs the main looper until SDK initialisation
 * is requested, completes it through the captured listener, and idles until the banner is laid
 * out. Tests then call the captured ad listeners and check loads, shows, retry timing, banner
 * layout, Umeng events and the messages the game gets. Each of the six mocks opened in setup is
 * closed in close() before the next test.
 */
package com.xc.middleware.program;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.quaretra.wondernight.GameTestBase;
import com.umeng.analytics.MobclickAgent;
import com.xc.middleware.operation.SdkAds_Operation;
import com.xc.middleware.status.AppStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * AppLovin's SDK and ad objects are mocked (its servers cannot be had); Program_Ads runs as it is.
 */
public class Program_AdsTest extends GameTestBase {
    /**
     * The one rewarded ad that the static MaxRewardedAd.getInstance returns for any arguments, so
     * the rewarded path's loads, shows and listeners all land on this mock.
     */
    private final MaxRewardedAd rewarded = mock(MaxRewardedAd.class);
    private MockedStatic<AppLovinSdk> appLovin;
    private MockedStatic<MaxRewardedAd> rewardedAds;
    /**
     * Construction mocks: each MaxInterstitialAd or MaxAdView the app creates is a mock, reachable
     * in creation order through constructed().
     */
    private MockedConstruction<MaxInterstitialAd> interstitials;
    private MockedConstruction<MaxAdView> banners;
    private MockedStatic<MobclickAgent> umeng;
    private MockedStatic<Adjust> adjust;
    private Program_Game game;

    private static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Before
    public void startTheAdSdk() {
        SdkAds_Operation.ADS_Banner = "YOUR_MAX_BANNER_AD_UNIT_ID";
        // Deep stubs make chained calls on the mocked AppLovinSdk return mocks instead of null, so
        // the app's SDK setup chain runs without the real SDK.
        appLovin = mockStatic(AppLovinSdk.class, RETURNS_DEEP_STUBS);
        rewardedAds = mockStatic(MaxRewardedAd.class);
        rewardedAds.when(() -> MaxRewardedAd.getInstance(any(), any())).thenReturn(rewarded);
        interstitials = mockConstruction(MaxInterstitialAd.class);
        banners = mockConstruction(MaxAdView.class, (banner, context) -> {
            // the view's parent lays it out with the params it was given
            ViewGroup.LayoutParams[] params = {null};
            // setLayoutParams stores its argument in the one-element array and getLayoutParams
            // returns it. Later code that reads and changes the params therefore works on the
            // object first set.
            doAnswer(call -> params[0] = call.getArgument(0)).when(banner).setLayoutParams(any());
            when(banner.getLayoutParams()).thenAnswer(call -> params[0]);
        });
        umeng = mockStatic(MobclickAgent.class);
        adjust = mockStatic(Adjust.class);
        launch();
        game = activity.GetGameSDK();
        idleFor(500);
        ArgumentCaptor<AppLovinSdk.SdkInitializationListener> init = ArgumentCaptor.forClass(AppLovinSdk.SdkInitializationListener.class);
        appLovin.verify(() -> AppLovinSdk.initializeSdk(eq(activity), init.capture()));
        // The captured listener is called with a null configuration, so the code run when the SDK
        // reports ready must not need one.
        init.getValue().onSdkInitialized(null);
        // the banner exists from 300 ms on; its layout step runs at 1000 ms
        idleFor(900);
    }

    @After
    public void close() {
        // Mockito allows one static mock per class per thread, so each must be closed here or the
        // next test's mockStatic of the same class throws.
        appLovin.close();
        rewardedAds.close();
        interstitials.close();
        banners.close();
        umeng.close();
        adjust.close();
    }

    /**
     * verify's default of exactly one call means this also fails if the listener was set more than
     * once.
     */
    private MaxRewardedAdListener rewardedListener() {
        ArgumentCaptor<MaxRewardedAdListener> listener = ArgumentCaptor.forClass(MaxRewardedAdListener.class);
        verify(rewarded).setListener(listener.capture());
        return listener.getValue();
    }

    @Test
    public void aReadyVideoShowsAndCountsTheValidClickAndOneNotReadyLoads() {
        // Setup has already loaded the rewarded ad once. Asking about a not-ready video answers
        // false and starts a second load, and trying to show it starts a third load instead of
        // showing.
        verify(rewarded).loadAd();
        assertEquals(false, game.wonderu3d_isPreLoadVideoAdSuccess("shop"));
        verify(rewarded, times(2)).loadAd();
        game.wonderu3d_showVideoAd("shop");
        idle();
        verify(rewarded, times(3)).loadAd();
        verify(rewarded, never()).showAd();
        // The plain click event is counted even when nothing can be shown, while the valid-click
        // event waits for a ready ad.
        umeng.verify(() -> MobclickAgent.onEvent(activity, "online_video_ad_btn_clickt"));
        umeng.verify(() -> MobclickAgent.onEvent(activity, "online_video_ad_btn_validclickt"), never());

        when(rewarded.isReady()).thenReturn(true);
        assertEquals(true, game.wonderu3d_isPreLoadVideoAdSuccess("shop"));
        // The new-user flag adds a new-user valid-click event on top of the general one.
        AppStatus.IsNewUser = true;
        game.wonderu3d_showVideoAd("shop");
        idle();
        verify(rewarded).showAd();
        umeng.verify(() -> MobclickAgent.onEvent(activity, "online_video_ad_btn_validclickt"));
        umeng.verify(() -> MobclickAgent.onEvent(activity, "online_new_user_video_ad_btn_validclickt"));
    }

    @Test
    public void adEventsReachTheGame() {
        MaxAd ad = mock(MaxAd.class);
        MaxRewardedAdListener video = rewardedListener();
        video.onAdDisplayed(ad);
        video.onAdClicked(ad);
        video.onUserRewarded(ad, null);
        // A display failure ends in onVideoAdClosed among the messages below, the same message a
        // closed video gives.
        video.onAdDisplayFailed(ad, null);
        umeng.verify(() -> MobclickAgent.onEvent(activity, "online_video_ad_impress"));
        umeng.verify(() -> MobclickAgent.onEvent(activity, "online_video_ad_complete"));

        MaxInterstitialAd interstitial = interstitials.constructed().get(0);
        ArgumentCaptor<MaxAdListener> listener = ArgumentCaptor.forClass(MaxAdListener.class);
        verify(interstitial).setListener(listener.capture());
        listener.getValue().onAdDisplayed(ad);
        listener.getValue().onAdClicked(ad);
        listener.getValue().onAdHidden(ad);
        // Two loads: the one from setup and a reload after the interstitial was hidden.
        verify(interstitial, times(2)).loadAd();

        // Each message names the callback and carries the ad unit id in parentheses.
        String video_ = "(" + SdkAds_Operation.Video_AdId + ")";
        String unit = "(" + SdkAds_Operation.ADS_Interstitial + ")";
        assertEquals(Arrays.asList("[Channel].onVideoAdOpen" + video_, "[Channel].onVideoAdClick" + video_,
                "[Channel].onVideoAdRewarded" + video_, "[Channel].onVideoAdClosed" + video_,
                "[Channel].onInterstitialAdOpen" + unit, "[Channel].onInterstitialAdClick" + unit,
                "[Channel].onInterstitialAdClose" + unit), sent());

        when(interstitial.isReady()).thenReturn(true);
        game.wonderu3d_showInterstitialAd("level_end");
        idle();
        verify(interstitial).showAd();
        umeng.verify(() -> MobclickAgent.onEvent(activity, "interstitial_ad_show"));
    }

    /**
     * clearInvocations drops the earlier loads so only the retry counts. The reload must not
     * happen 1 ms before the delay ends and must happen exactly when it does.
     */
    private void assertRetryAfter(MaxRewardedAdListener listener, long seconds) {
        clearInvocations(rewarded);
        listener.onAdLoadFailed(SdkAds_Operation.ADS_RewardedAd, null);
        idleFor(seconds * 1000 - 1);
        verify(rewarded, never()).loadAd();
        idleFor(1);
        verify(rewarded).loadAd();
    }

    @Test
    public void failedLoadsRetryWithABackoffThatALoadResets() {
        MaxRewardedAdListener listener = rewardedListener();
        // Seven failures in a row wait 2, 4, 8, 16, 32, 64 and again 64 seconds: the delay doubles
        // with each failure and stops growing at 64.
        for (long seconds : new long[]{2, 4, 8, 16, 32, 64, 64}) {
            assertRetryAfter(listener, seconds);
        }
        // A successful load puts the delay back to 2 seconds.
        listener.onAdLoaded(null);
        assertRetryAfter(listener, 2);

        MaxInterstitialAd interstitial = interstitials.constructed().get(0);
        ArgumentCaptor<MaxAdListener> interstitialListener = ArgumentCaptor.forClass(MaxAdListener.class);
        verify(interstitial).setListener(interstitialListener.capture());
        clearInvocations(interstitial);
        // Two failures at the same moment share the growing delay. The first retries at 2000 ms
        // and the second at 4000 ms, so one load is seen after 2 s and the second only after 2 s
        // more.
        interstitialListener.getValue().onAdLoadFailed(SdkAds_Operation.ADS_Interstitial, null);
        interstitialListener.getValue().onAdLoadFailed(SdkAds_Operation.ADS_Interstitial, null);
        idleFor(2000);
        verify(interstitial).loadAd();
        idleFor(2000);
        verify(interstitial, times(2)).loadAd();
    }

    @Test
    public void theBannerFollowsItsMarginAndHidingStopsItsRefresh() {
        // Another 100 ms of looper time runs before the banner's calls are checked.
        game.wonderu3d_showBannerAdView(20);
        idle();
        idleFor(100);
        MaxAdView banner = banners.constructed().get(0);
        ArgumentCaptor<FrameLayout.LayoutParams> params = ArgumentCaptor.forClass(FrameLayout.LayoutParams.class);
        verify(banner, atLeastOnce()).setLayoutParams(params.capture());
        // The first params set are the ones the mock keeps returning, so later margin changes show
        // up on this same object.
        FrameLayout.LayoutParams layout = params.getAllValues().get(0);
        verify(banner).loadAd();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, layout.gravity);
        // The margin expected is whatever SdkAds_Operation.margin_Banner holds after the call with
        // 20.
        assertEquals(SdkAds_Operation.margin_Banner, layout.bottomMargin);

        game.wonderu3d_showBannerAdView(40);
        idle();
        // A second show moves the margin of the same params to 40, and shows the banner and starts
        // its refresh again, which makes two calls of each.
        assertEquals(40, layout.bottomMargin);
        verify(banner, times(2)).setVisibility(View.VISIBLE);
        verify(banner, times(2)).startAutoRefresh();
        // A negative margin leaves the last one, 40, in place.
        game.wonderu3d_showBannerAdView(-1);
        idle();
        assertEquals(40, layout.bottomMargin);

        game.wonderu3d_hideBannerAdView();
        idle();
        // These counts cover every call since the banner was built, as nothing cleared the mock's
        // history.
        verify(banner, times(2)).setVisibility(View.GONE);
        verify(banner, times(2)).stopAutoRefresh();
    }

    @Test
    public void revenueReachesAdjustAndUmeng() {
        MaxAd ad = mock(MaxAd.class);
        when(ad.getRevenue()).thenReturn(0.5);
        ArgumentCaptor<MaxAdRevenueListener> revenue = ArgumentCaptor.forClass(MaxAdRevenueListener.class);
        verify(rewarded).setRevenueListener(revenue.capture());
        // The revenue listener on the rewarded ad sends the paid amount to Adjust, and to Umeng as
        // the revenue followed by USD: 0.5 gives 0.5USD.
        revenue.getValue().onAdRevenuePaid(ad);
        adjust.verify(() -> Adjust.trackAdRevenue(any()));
        umeng.verify(() -> MobclickAgent.onEvent(activity, "online_ads_max_rewarded", "0.5USD"));
    }
}
