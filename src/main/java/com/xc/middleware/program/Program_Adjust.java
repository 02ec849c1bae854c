/*
 * Connects the Adjust attribution SDK to the Unity game and decides whether the install counts as
 * non-organic. Init stores the activity and starts the SDK. The saved flag, attribution callbacks
 * and an optional ID query can each mark the user non-organic, which is persisted, mirrored into
 * AppStatus and reported to Unity once the game main is active. Purchase, subscription, ad revenue
 * and user events go to AdjustAttendant only while Adjust is enabled.
 */
package com.xc.middleware.program;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.applovin.mediation.MaxAd;
import com.unity3d.player.UnityPlayer;
import com.xc.middleware.attendant.AdjustAttendant;
import com.xc.middleware.attendant.AdjustAttendant_ChangedListener;
import com.xc.middleware.attendant.AdjustAttendant_IdQueryListener;
import com.xc.middleware.kit.PreferencesKit;
import com.xc.middleware.operation.SdkAdjust_Operation;
import com.xc.middleware.operation.SdkApp_Operation;
import com.xc.middleware.operation.SdkCurr_Operation;
import com.xc.middleware.operation.SdkLog_Operation;
import com.xc.middleware.status.AppStatus;

public class Program_Adjust {

    /**
     * These config values are copied at construction, so later changes to the operation classes
     * don't affect an existing instance.
     */
    private boolean KZ_isLog = SdkLog_Operation.UseAdjustLog;
    private String Adjust_LOG_TAG = "NSDK_Adjust_LOG_TAG";
    private boolean Adjust_is_use = SdkAdjust_Operation.Adjust_Is_Use;
    private Activity currActivity;
    private Context currAtivityContext;
    private Activity unityPlayer;
    /**
     * Play prices come in micro units; dividing by one million turns 1990000 into 1.99.
     */
    private final double microUnitConversion = 1e6;
    public boolean Adjust_isNon_organic = false;

    /**
     * Restores the saved non-organic flag before starting the SDK, so callbacks and AppStatus
     * begin from the previous result.
     */
    private void Adjust_Start() {
        //如果不用Adjust，返回
        if (!Adjust_is_use)
            return;

        //获取上次的状态值
        Adjust_isNon_organic = PreferencesKit.ReadBool("Adjust_isNon_organic");
        //AppStatus 状态保存或者赋值
        AppStatus.IsNonOrganicUser = Adjust_isNon_organic;
        //初始化SDK
        AdjustAttendant.getInstance().InitAdjustSdkOnApplication(currActivity, currAtivityContext, SdkAdjust_Operation.Adjust_AppToken, false, false, new AdjustAttendant_ChangedListener() {
            @Override
            public void attributionChangedSucceeded(AdjustAttribution attribution) {
                // Without a saved flag, only a non-empty network other than organic marks the user
                // non-organic, compared after lowercasing, so Organic also counts as organic. With
                // a saved flag, the status is simply sent again.
                if (!Adjust_isNon_organic) {
                    KZLog(Adjust_LOG_TAG, "Attribution: " + attribution.toString());
                    if (!TextUtils.isEmpty(attribution.network)) {
                        KZLog(Adjust_LOG_TAG, "adjust_onAttributionChanged: " + attribution.network);
                        String network = attribution.network.toLowerCase();
                        if (!TextUtils.isEmpty(network) && !TextUtils.equals(network, "organic")) {
                            OnAdjustStatus_Non_organic();
                        }
                    }
                } else {
                    OnAdjustStatus_Non_organic();
                }
                // Runs after every attribution callback whatever the network was, so Unity hears
                // that attribution ended.
                OnInstallAttributionEnd();
            }
        });

        //判断上次状态，是否Adjust存在非自然量
        if (Adjust_isNon_organic)
            return;
        //判断是否需要集成 currcard的IDquery
        if (!SdkCurr_Operation.IsUse)
            return;
        //开启 currcard的IDquery
        AdjustAttendant.getInstance().StartAdjustQuery(SdkCurr_Operation.app_id, SdkCurr_Operation.package_name, SdkCurr_Operation.app_sercret,
                new AdjustAttendant_IdQueryListener() {
                    @Override
                    public void onSuccess() {
                        //currcard的IDquery返回匹配时，就执行逻辑，反之不用动代码
                        OnAdjustStatus_Non_organic();
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private void OnInstallAttributionEnd() {
        //在Adjust的归因判断结束后调用，类似广告请求这种，请等到这一步再进行
        UnitySendMessage("OnInstallAttributionEnd", "");
    }

    /**
     * Posts the call onto the current Unity activity's UI thread, addressed to the game object
     * named [Channel].
     */
    public static void UnitySendMessage(final String fun, final String param) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", fun, param);
            }
        });
    }

    public void AdjustInAppPayEvent(double revenue, String currency, String orderId) {

        if (!Adjust_is_use)
            return;

        //checking the input for various platforms
        if (orderId.startsWith("GPA")) {
            // Only order ids starting with GPA are sent. The revenue is converted from micros, and
            // the current time is appended to the order id, so each send carries a different id.
            AdjustAttendant.getInstance().adjustInappPayEvent(SdkAdjust_Operation.Adjust_IAPToken, revenue / microUnitConversion, currency, orderId + System.currentTimeMillis(), SdkApp_Operation.PackageName);
        }
    }

    public void AdjustTrackMaxEvent(MaxAd ad) {
        if (!Adjust_is_use)
            return;
        AdjustAttendant.getInstance().adjustTrackMax(ad);
    }

    public void AdjustUserEvent(String eventToken) {
        if (!Adjust_is_use)
            return;
        AdjustAttendant.getInstance().adjustUserEvent(eventToken);
    }

    public void AdjustSubsPayTracking(long price, String subCurrencyCode, String productId, String orderId, String purchaseToken, String packageName, long priceAmountMicros) {
        if (!Adjust_is_use)
            return;

        //checking the input for various platforms
        if (orderId.startsWith("GPA")) {
            // Uses the same GPA filter as purchases, but price and micros pass through
            // unconverted.
            AdjustAttendant.getInstance().adjustSubsPayTracking(
                    price,
                    subCurrencyCode, productId,
                    orderId, purchaseToken,
                    packageName, priceAmountMicros
            );
        }
    }

    //内部代码 没必要改动 内部代码
    public void Init(Activity activity) {
        // When Adjust is disabled, no activity is stored and Adjust_Start never runs.
        if (!Adjust_is_use)
            return;
        currActivity = activity;
        currAtivityContext = activity;
        unityPlayer = activity;
        Adjust_Start();
    }

    public void KZLog(String tag, String log) {
        if (KZ_isLog) {
            Log.d(tag, log);
        }
    }


    /**
     * Sets the flag in memory, in AppStatus and in preferences, so the next Init restores it
     * before attribution arrives.
     */
    public void OnAdjustStatus_Non_organic() {
        if (!Adjust_is_use)
            return;

        Adjust_isNon_organic = true;
        AppStatus.IsNonOrganicUser = true;
        PreferencesKit.WriteBool("Adjust_isNon_organic", true);
        SendAdjustStatus_Non_organic();
    }

    /**
     * Sends OnNoWithTheWind to Unity at most once, and only after the game main is reached. Before
     * that it returns without sending, and delivery waits for another call.
     */
    public void SendAdjustStatus_Non_organic() {
        if (!Adjust_is_use)
            return;

        //如果未进入游戏主程序，直接返回
        if (!AppStatus.IsGameMain)
            return;
        //如果已经通知过，直接返回
        if (AppStatus.IsYjOnNoWithTheWind)
            return;
        if (Adjust_isNon_organic) {
            UnitySendMessage("OnNoWithTheWind", "");
            AppStatus.IsYjOnNoWithTheWind = true;
        }
    }
}
