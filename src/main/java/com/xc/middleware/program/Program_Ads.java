/*
 * Wraps the AppLovin MAX SDK to run one rewarded video, one interstitial and one banner ad for a
 * Unity activity. Init stores the activity and a main-thread Handler, then starts the SDK 500 ms
 * later. Once the SDK reports it is ready, each format whose unit id in SdkAds_Operation is
 * non-empty is created on a staggered delay and begins loading. The public show, hide, preload and
 * refresh calls only touch an ad after its shared field has been set. Ad callbacks reload ads,
 * retry failed loads with exponential backoff, report revenue and analytics through
 * UnityPlayerActivity.SUPActivity, and notify Unity through UnitySendMessage.
 */
package com.xc.middleware.program;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.quaretra.wondernight.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.xc.middleware.operation.SdkAds_Operation;
import com.xc.middleware.operation.SdkApp_Operation;
import com.xc.middleware.operation.SdkLog_Operation;
import com.xc.middleware.status.AppStatus;

import java.util.concurrent.TimeUnit;

public class Program_Ads {

    /**
     * Set in Init, and stays null until then; the SDK instance, every ad object and the tablet
     * check are built from it.
     */
    private Activity currActivity;
    private Context  currAtivityContext;


    // 开始工作时间
    private Long appStartupTime;

    /**
     * Holds the same Activity as currActivity; it is used only to find the android.R.id.content
     * root view that the banner is added to.
     */
    private Activity unityPlayer;

    /**
     * Read once, when this object is constructed, so later changes to SdkLog_Operation.UseAdsLog
     * do not switch logging on or off for this instance.
     */
    private boolean KZ_isLog             = SdkLog_Operation.UseAdsLog; //是否打印 LOG
    private String  ADSVideo_LOG_TAG     = "NSDK_ADSVideo_LOG_TAG";
    private String  ADSInterstitia_LOG_TAG  = "NSDK_ADSInterstitia_LOG_TAG";
    private String  ADSBanner_LOG_TAG    = "NSDK_ADSBanner_LOG_TAG";
    /**
     * Created only in Init, so Init must run before any method that posts to it, or that method
     * throws a NullPointerException. Every post runs on the main thread, whichever thread made the
     * call.
     */
    private Handler mainHandler;

    private MaxRewardedAd rewardedAd                  = null;
    /**
     * Starts true and nothing in this class sets it false, so a failed rewarded load is always
     * rescheduled with backoff.
     */
    private boolean       rewardedAd_isPollingRetry = true;
    /**
     * Counts consecutive failed rewarded loads; it drives the retry delay and goes back to 0 on
     * the next successful load.
     */
    private int           rewardedAd_retryAttempt   = 0;

    private MaxInterstitialAd interstitialAd = null;
    private boolean interstitialAd_isPollingRetry = true;
    private int     interstitialAd_retryAttempt   = 0;

    /**
     * Stays null until APPLOVIN_CreateBannerAdView runs, and that only happens when
     * SdkAds_Operation.ADS_Banner is non-empty; every banner method checks for null first.
     */
    private MaxAdView                   bannerAdView             = null;
    /**
     * Built only in the delayed layout step of banner creation, 700 ms after the banner view
     * exists, so it can be null while bannerAdView is already set.
     */
    private FrameLayout.LayoutParams    bannerAdView_layoutParams = null;
    /**
     * The margin last applied to the banner, on the bottom or the top edge following
     * SdkAds_Operation.isBottom_Banner; ShowAd_BannerView compares against it to skip a relayout
     * when nothing has changed.
     */
    private int                         bannerAdView_currPosY    = 0;


    // 初始化， 记录 Activity 并延迟启动广告 SDK
    public void Init(Activity activity) {
        // 记录开始工作时间
        this.appStartupTime = System.currentTimeMillis() * 1000;
        this.currActivity = activity;
        this.currAtivityContext = activity;
        this.unityPlayer = activity;
        // Every posted task in this class goes through this Handler, which is bound to the main
        // looper, so SDK and view calls run on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());

        // 开启所有需要的 SDK
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 初始化 Android 广告
                APPLOVIN_Start();
            }
        }, 500);
    }

    // 检查 广告池是否有广告可用
    public boolean IsPreLoadAdSuccess_Video(){
        // Returns true only when a rewarded ad is loaded. Otherwise, as a side effect, it starts a
        // load (if the ad exists yet) and returns false, so polling this method also refills the
        // ad.
        if(rewardedAd != null && rewardedAd.isReady()) return true;
        if(rewardedAd != null) rewardedAd.loadAd();
        return false;
    }

    // 检查 广告池是否有广告可用
    public boolean IsPreLoadAdSuccess_Interstitial(){
        // Works the same way as the video check: true only when ready, and otherwise it triggers a
        // load and returns false.
        if(interstitialAd != null && interstitialAd.isReady()) return true;
        if(interstitialAd != null) interstitialAd.loadAd();
        return false;
    }

    /**
     * Runs on the calling thread rather than through mainHandler, and does nothing before the
     * rewarded ad has been created.
     */
    public void PreLoadAd_Video() {
        if(rewardedAd != null) rewardedAd.loadAd();
    }

    public void PreLoadAd_Interstitial() {
        if(interstitialAd != null) interstitialAd.loadAd();
    }

    public void ShowAd_Video() {
        // The click events are sent on every call, even when no ad can be shown; the validclickt
        // events are sent only after showAd, so the two pairs separate requests from real shows.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                UnityPlayerActivity.SUPActivity.goAfSDK.AF_TrackEvent("af_online_video_ad_btn_clickt");

                if(AppStatus.IsNewUser) {
                    UnityPlayerActivity.SUPActivity.goStatUMengSDK.SendEvent("online_new_user_video_ad_btn_clickt");
                }
                UnityPlayerActivity.SUPActivity.goStatUMengSDK.SendEvent("online_video_ad_btn_clickt");

                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();

                    if(AppStatus.IsNewUser) {
                        UnityPlayerActivity.SUPActivity.goStatUMengSDK.SendEvent("online_new_user_video_ad_btn_validclickt");
                    }
                    UnityPlayerActivity.SUPActivity.goStatUMengSDK.SendEvent("online_video_ad_btn_validclickt");
                }
                else {
                    // When no ad is ready, the call only starts a load and nothing is shown or
                    // reported to Unity; the caller has to request the ad again later.
                    if(rewardedAd != null) rewardedAd.loadAd();
                }
            }
        });
    }

    public void ShowAd_Interstitial() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(AppStatus.IsNewUser) {
                    UnityPlayerActivity.SUPActivity.goStatUMengSDK.SendEvent("new_user_interstitial_ad_show");
                }
                // Sent before the readiness check, so this event counts show requests, including
                // those that end in a load instead of a show.
                UnityPlayerActivity.SUPActivity.goStatUMengSDK.SendEvent("interstitial_ad_show");

                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
                else {
                    if(interstitialAd != null) interstitialAd.loadAd();
                }
            }
        });
    }

    // 隐藏 横幅广告
    public void HideAd_BannerView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerAdView != null) {
                    // Besides hiding the banner, this stops auto-refresh so that a hidden banner
                    // does not keep fetching ads; ShowAd_BannerView starts it again.
                    bannerAdView.setVisibility(View.GONE);
                    bannerAdView.stopAutoRefresh();
                }
            }
        });
    }

    // 显示 横幅广告
    public void ShowAd_BannerView(final int newMargin) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A newMargin of -1 keeps the current margin. Any other new value is written into
                // the existing layout params, to bottomMargin or topMargin following
                // SdkAds_Operation.isBottom_Banner, and applied again. Before the delayed layout step
                // has made the params, the banner keeps the margin that step gives.
                if (bannerAdView != null) {
                    // 如果坐标变化就 修改坐标
                    if(newMargin != -1 && newMargin != bannerAdView_currPosY && bannerAdView_layoutParams != null) {
                        bannerAdView_currPosY = newMargin;
                        if(SdkAds_Operation.isBottom_Banner) {
                            bannerAdView_layoutParams.bottomMargin = bannerAdView_currPosY;
                        } else {
                            bannerAdView_layoutParams.topMargin = bannerAdView_currPosY;
                        }
                        bannerAdView.setLayoutParams(bannerAdView_layoutParams);
                    }

                    // Visibility and auto-refresh are restored on every call, whether or not the
                    // margin changed.
                    bannerAdView.setVisibility(View.VISIBLE);
                    bannerAdView.startAutoRefresh();
                }
            }
        });
    }

    // 开始刷新 横幅广告
    public void StartRefresh_BannerView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Refresh calls do not change visibility, so starting refresh on a hidden banner
                // keeps it loading while it stays invisible.
                if (bannerAdView != null) bannerAdView.startAutoRefresh();
            }
        });
    }

    // 停止刷新 横幅广告
    public void StopRefresh_BannerView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerAdView != null) bannerAdView.stopAutoRefresh();
            }
        });
    }



    private void TestAds(){
        // 测试接口

    }


    private void KZLog(String TAG, String Msg) {
        // Goes to Log.d only when KZ_isLog is true; otherwise the message is dropped.
        if (KZ_isLog) Log.d(TAG, Msg);
    }

    /**
     * Static, so ad callbacks can use it without an instance. It hands FunName and Model to
     * UnityPlayer.UnitySendMessage on the UI thread of UnityPlayer.currentActivity, addressed to
     * "[Channel]".
     */
    public static void UnitySendMessage(final String FunName, final String Model) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", FunName,Model);
            }
        });
    }

    public void APPLOVIN_Start() {
        // The mediation provider and user segment are set on the SDK instance before initializeSdk
        // is called, so they are in place when initialization starts.
        AppLovinSdk.getInstance(currActivity).setMediationProvider("max");
        AppLovinSdk.getInstance( currActivity ).getUserSegment().setName(SdkApp_Operation.PackageName);

        AppLovinSdk.initializeSdk(currActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                // 预加载 激励视频广告
                if(SdkAds_Operation.ADS_RewardedAd != null && SdkAds_Operation.ADS_RewardedAd.length() > 0) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            APPLOVIN_CreateRewardedAd();
                        }
                    },100);
                }

                // 预加载 插屏广告
                if(SdkAds_Operation.ADS_Interstitial != null && SdkAds_Operation.ADS_Interstitial.length() > 0) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            APPLOVIN_CreateInterstitialAd();
                        }
                    },200);
                }

                // 预加载 横幅广告
                if(SdkAds_Operation.ADS_Banner != null && SdkAds_Operation.ADS_Banner.length() > 0) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            APPLOVIN_CreateBannerAdView();
                        }
                    },300);
                }

                // Empty, so this call currently has no effect.
                TestAds();
            }
        });
    }

    private void APPLOVIN_CreateBannerAdView() {
        bannerAdView = new MaxAdView(SdkAds_Operation.ADS_Banner, this.currActivity);
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {

                // 记录收益
                UnityPlayerActivity.SUPActivity.goAdjustSDK.AdjustTrackMaxEvent(ad);

                // Revenue is sent as a string built from the double plus "USD". For example,
                // 0.0123 becomes "0.0123USD", and 0.0001 becomes "1.0E-4USD" because of Double
                // formatting.
                UnityPlayerActivity.SUPActivity.goStatUMengSDK
                        .SendEventParam("online_ads_max_rewarded", ad.getRevenue() + "USD");
            }
        });

        MaxAdViewAdListener BannerListener = new MaxAdViewAdListener() {

            @Override
            public void onAdLoaded(final MaxAd ad) {
                KZLog(ADSBanner_LOG_TAG,"onAdLoaded");
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                KZLog(ADSBanner_LOG_TAG,"onAdDisplayed");
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                KZLog(ADSBanner_LOG_TAG,"onAdHidden");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                KZLog(ADSBanner_LOG_TAG,"onAdClicked");
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                KZLog(ADSBanner_LOG_TAG,"onAdLoadFailed");
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                KZLog(ADSBanner_LOG_TAG,"onAdDisplayFailed");
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
                KZLog(ADSBanner_LOG_TAG,"onAdExpanded");
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
                KZLog(ADSBanner_LOG_TAG,"onAdCollapsed");
            }
        };
        bannerAdView.setListener(BannerListener);
        // The banner starts hidden with refresh stopped; it only appears once ShowAd_BannerView is
        // called, even though it is loaded in the background.
        bannerAdView.setVisibility(View.GONE);
        bannerAdView.stopAutoRefresh();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final boolean isTablet = AppLovinSdkUtils.isTablet(currActivity);
                // The banner is 90 dp tall on tablets and 50 dp otherwise, converted to pixels for
                // this screen, and always as wide as its parent.
                final int heightDp  = isTablet ? 90 : 50;
                final int heightPx  = AppLovinSdkUtils.dpToPx(currActivity, heightDp);

                bannerAdView_layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
                // The initial margin comes from SdkAds_Operation.margin_Banner, and later changes
                // go through ShowAd_BannerView.
                bannerAdView_currPosY = SdkAds_Operation.margin_Banner;
                if(SdkAds_Operation.isBottom_Banner) {
                    // 81 为将 位置设置为底部居中
                    bannerAdView_layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    // 底部坐标为 距离 底部的边距
                    bannerAdView_layoutParams.bottomMargin = bannerAdView_currPosY;
                } else {
                    // 修改基准线位置， 49 为修改为 从顶部居中开始排列
                    bannerAdView_layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    // 顶部坐标为 距离 顶部 0 != 靠着顶部， 需要预留最上面的 刘海屏安全位置
                    bannerAdView_layoutParams.topMargin = bannerAdView_currPosY;
                }
                bannerAdView.setLayoutParams(bannerAdView_layoutParams);

                ViewGroup rootView = unityPlayer.findViewById(android.R.id.content);
                // Removing the view before adding it keeps addView from throwing when the banner
                // already belongs to this root; removing a view that is not a child does nothing.
                rootView.removeView(bannerAdView);
                rootView.addView(bannerAdView);
                // The first banner load happens here, after the view is attached, while it is
                // still hidden.
                bannerAdView.loadAd();
            }
        },700);
    }

    private void APPLOVIN_CreateRewardedAd() {
        // The listener and the revenue listener are attached before the first loadAd, which runs
        // 500 ms later, so no callback from that load is missed.
        rewardedAd = MaxRewardedAd.getInstance(SdkAds_Operation.ADS_RewardedAd, this.currActivity);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {

                // 记录收益
                UnityPlayerActivity.SUPActivity.goAdjustSDK.AdjustTrackMaxEvent(ad);

                UnityPlayerActivity.SUPActivity.goStatUMengSDK
                        .SendEventParam("online_ads_max_rewarded", ad.getRevenue() + "USD");
            }
        });

        MaxRewardedAdListener RewardedListener = new MaxRewardedAdListener() {

            @Override
            public void onAdLoaded(final MaxAd ad) {

                KZLog(ADSVideo_LOG_TAG,"onAdLoaded");

                // A success resets the backoff, so the next failure waits 2 s again.
                if ( rewardedAd_isPollingRetry )
                {
                    rewardedAd_retryAttempt = 0;
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                KZLog(ADSVideo_LOG_TAG,"onAdLoadFailed");

                if ( rewardedAd_isPollingRetry )
                {
                    rewardedAd_retryAttempt++;
                    // The delay is 2 to the power of the attempt count, capped at 6, in seconds.
                    // Attempt 1 waits 2 s, attempt 3 waits 8 s, and attempt 6 or later waits 64 s.
                    long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, rewardedAd_retryAttempt ) ) );

                    mainHandler.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            // This reads the rewardedAd field when the retry runs, not when it was
                            // scheduled.
                            rewardedAd.loadAd();
                        }
                    }, delayMillis );
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                UnityPlayerActivity.SUPActivity.goAfSDK.AF_TrackEvent("af_online_video_ad_impress");

                KZLog(ADSVideo_LOG_TAG,"onAdDisplayed");

                // Unity messages from the rewarded listener carry SdkAds_Operation.Video_AdId, not
                // the ad unit id.
                UnitySendMessage("onVideoAdOpen",SdkAds_Operation.Video_AdId);

                if(AppStatus.IsNewUser) {
                    UnityPlayerActivity.SUPActivity.goStatUMengSDK.SendEvent("online_new_user_video_ad_impress");
                }
                UnityPlayerActivity.SUPActivity.goStatUMengSDK.SendEvent("online_video_ad_impress");
            }

            @Override
            public void onAdHidden(final MaxAd ad) {

                KZLog(ADSVideo_LOG_TAG,"onAdHidden");

                // Each rewarded ad is shown once, so a new load starts as soon as it closes, which
                // lets IsPreLoadAdSuccess_Video turn true again.
                rewardedAd.loadAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {

                KZLog(ADSVideo_LOG_TAG,"onAdClicked");

                UnitySendMessage("onVideoAdClick",SdkAds_Operation.Video_AdId);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

                KZLog(ADSVideo_LOG_TAG,"onAdDisplayFailed");

                // Rewarded ad failed to display. We recommend loading the next ad
                UnitySendMessage("onVideoAdClosed",SdkAds_Operation.Video_AdId);

                rewardedAd.loadAd();
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {

                KZLog(ADSVideo_LOG_TAG,"onUserRewarded");

                // Rewarded ad was displayed and user should receive the reward
                UnitySendMessage("onVideoAdRewarded",SdkAds_Operation.Video_AdId);

                UnityPlayerActivity.SUPActivity.goAfSDK.AF_TrackEvent("af_online_video_ad_complete");

                if(AppStatus.IsNewUser) {
                    UnityPlayerActivity.SUPActivity.goStatUMengSDK.SendEvent("online_new_user_video_ad_complete");
                }
                UnityPlayerActivity.SUPActivity.goStatUMengSDK.SendEvent("online_video_ad_complete");
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
                KZLog(ADSVideo_LOG_TAG,"onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
                KZLog(ADSVideo_LOG_TAG,"onRewardedVideoCompleted");
            }
        };
        rewardedAd.setListener(RewardedListener);

        // The first rewarded load is delayed 500 ms after creation; after that, loads come from
        // callbacks, retries and the public methods.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        },500);
    }

    private void APPLOVIN_CreateInterstitialAd() {
        // Created with new for the interstitial unit id from SdkAds_Operation, with the same
        // revenue reporting as the other formats.
        interstitialAd = new MaxInterstitialAd(SdkAds_Operation.ADS_Interstitial, this.currActivity);
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {

                // 记录收益
                UnityPlayerActivity.SUPActivity.goAdjustSDK.AdjustTrackMaxEvent(ad);

                UnityPlayerActivity.SUPActivity.goStatUMengSDK
                        .SendEventParam("online_ads_max_rewarded", ad.getRevenue() + "USD");
            }
        });

        MaxAdListener InterstitialListener = new MaxAdListener() {

            @Override
            public void onAdLoaded(final MaxAd ad) {

                KZLog(ADSInterstitia_LOG_TAG,"onAdLoaded");

                // A success resets the interstitial backoff counter to 0.
                if ( interstitialAd_isPollingRetry )
                {
                    interstitialAd_retryAttempt = 0;
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                KZLog(ADSInterstitia_LOG_TAG,"onAdLoadFailed");

                if ( interstitialAd_isPollingRetry )
                {
                    interstitialAd_retryAttempt++;
                    // The same backoff as the rewarded ad: 2, 4, 8, 16 and 32 s, then 64 s for
                    // every later failure.
                    long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, interstitialAd_retryAttempt ) ) );

                    mainHandler.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.loadAd();
                        }
                    }, delayMillis);
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

                KZLog(ADSInterstitia_LOG_TAG,"onAdDisplayed");

                // Interstitial messages to Unity carry the ad unit id ADS_Interstitial as their
                // payload.
                UnitySendMessage("onInterstitialAdOpen",SdkAds_Operation.ADS_Interstitial);
            }

            @Override
            public void onAdHidden(final MaxAd ad) {

                KZLog(ADSInterstitia_LOG_TAG,"onAdHidden");

                // Interstitial ad is hidden. Pre-load the next ad
                interstitialAd.loadAd();

                // The next ad's load is already under way when Unity receives the close message.
                UnitySendMessage("onInterstitialAdClose",SdkAds_Operation.ADS_Interstitial);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {

                KZLog(ADSInterstitia_LOG_TAG,"onAdClicked");

                UnitySendMessage("onInterstitialAdClick",SdkAds_Operation.ADS_Interstitial);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

                KZLog(ADSInterstitia_LOG_TAG,"onAdLoadFailed");

                // Interstitial ad failed to display. We recommend loading the next ad
                interstitialAd.loadAd();
            }
        };
        interstitialAd.setListener(InterstitialListener);

        // The first interstitial load runs 600 ms after creation, after the rewarded ad's first
        // load.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        },600);
    }
}
