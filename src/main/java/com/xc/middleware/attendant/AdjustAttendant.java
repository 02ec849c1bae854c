/*
 * Wraps the Adjust SDK in a lazily created singleton. InitAdjustSdkOnApplication configures and
 * starts the SDK and ties Adjust's resume and pause to every activity of the application; after
 * that, the tracking methods send purchase, subscription, ad-revenue and custom events.
 * StartAdjustQuery stores an app id, package and secret, then schedules timeoutTask on a Timer to
 * ask the query_url service about the device's Adjust id every minute. Each answer goes to
 * AdjustAttendant_IdQueryListener until the service returns status 1, which cancels the task. The
 * Adjust id and Google ad id are cached after their first non-empty read.
 */
package com.xc.middleware.attendant;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustPlayStoreSubscription;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.applovin.mediation.MaxAd;
import com.quaretra.wondernight.UnityPlayerActivity;
import com.xc.middleware.kit.OkHttpKit;
import com.xc.middleware.operation.SdkCurr_Operation;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/*
 调用方法：
   StartAdjustQuery();//第二个参数填写产品包名，第三个参数填写密钥token
   adjustUserEvent(UnityEventId);//用于埋点
   adjustInappPayEvent(UnityEventXC_MoneyId,price_t,curreny,orderid,packName);//用于IAP埋点
   adjustSubsPayTracking(price_t,curreny,origin_sku,transactionId,signature,receipt,purchase_date);//用于IAP订阅埋点
   */
public class AdjustAttendant
{
    /**
     * Log tag for every message this class writes.
     */
    private final String Tag = "AdjustSdk";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AdjustAttendant mAdjustServe;

    private Context mContext;
    private Activity mActivity;
    /**
     * Set by InitAdjustSdkOnApplication; receives attribution changes.
     */
    private AdjustAttendant_ChangedListener mAdjustServeChangedListener;
    /**
     * Replaced on each StartAdjustQuery call, so a running task reports to the most recent
     * caller's listener.
     */
    private AdjustAttendant_IdQueryListener mAdjustServeIdQueryListener;
    /**
     * Cached Google ad id; null until Adjust returns one.
     */
    private String mGoogleAdId;

    public static AdjustAttendant getInstance()
    {
        if(mAdjustServe == null)
        {
            mAdjustServe = new AdjustAttendant();
        }
        return mAdjustServe;
    }

    /**
     * 60 × 1000 = 60,000 ms between task runs; the first run is also delayed 60,000 ms.
     */
    private static final long PEROID_MILLS = 60*1000;
    private static final long TIMEOUT_MILLS = 60*1000;
    /**
     * Set once the task is scheduled and never reset by this class, because a TimerTask can be
     * scheduled only once.
     */
    private boolean isTaskRun;
    /**
     * Becomes true after a status of 1; later queries then report success without a request.
     */
    private boolean isOpenOnlineEarning = false;
    /**
     * Its background thread runs timeoutTask.
     */
    Timer timer = new Timer();
    private TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run()
        {
            // Returns at once while goAdjustSDK on the activity has Adjust_isNon_organic set;
            // SUPActivity must already be assigned.
            if(UnityPlayerActivity.SUPActivity.goAdjustSDK.Adjust_isNon_organic)
            {
                return;
            }
            // Rechecked on every run. An Adjust id that is not assigned yet reports onFail, and
            // the next run, one period later, tries again.
            if (TextUtils.isEmpty(adjustGetAdId()) || TextUtils.isEmpty(mApp_id)
                    || TextUtils.isEmpty(mApp_sercret) || TextUtils.isEmpty(mPackage_))
            {
                if(mAdjustServeIdQueryListener != null)
                {
                    mAdjustServeIdQueryListener.onFail();
                }
                return;
            }
            // If an earlier response has already set the flag, the run reports success without
            // sending a request.
            if (isOpenOnlineEarning)
            {
                Log.d(Tag, "da kai wan zhuan");
                if(mAdjustServeIdQueryListener != null)
                {
                    mAdjustServeIdQueryListener.onSuccess();
                }
                return;
            }

            // The signature covers all four fields and is taken over the lowercased string; for
            // example, "adjust_id=AB&app_id=1&package=p&app_secret=s" is hashed as
            // "adjust_id=ab&app_id=1&package=p&app_secret=s".
            String info = "adjust_id=" + adjustGetAdId() + "&app_id="+mApp_id+"&package="+ mPackage_ +"&app_secret=" + mApp_sercret;
            String str = md5(info.toLowerCase());
            // The URL carries the same fields but replaces app_secret with the sign, so the secret
            // itself is never sent.
            String url = SdkCurr_Operation.query_url + "?adjust_id=" + adjustGetAdId() + "&app_id="+mApp_id+"&package="+ mPackage_ +"&sign=" + str;
            OkHttpKit.nonSyncGet(url, new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // A network failure reports onFail; the schedule continues, so the next period
                    // retries.
                    Log.d(Tag, "" + e.getMessage());
                    if(mAdjustServeIdQueryListener != null)
                    {
                        mAdjustServeIdQueryListener.onFail();
                    }
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException
                {
                    try {
                        JSONObject rootObject = new JSONObject(response.body().string());
                        // optInt returns 0 for a missing err_code, which takes the success branch.
                        // If "result" is then missing, getJSONObject throws and the catch reports
                        // onFail. A non-zero err_code calls neither listener method.
                        int errCode = rootObject.optInt("err_code");
                        if (errCode == 0) {
                            JSONObject resultObject = rootObject.getJSONObject("result");
                            // status为1时开启转化计划
                            int status = resultObject.optInt("status");
                            // Any status other than 1, including a missing one (read as 0),
                            // reports onFail and leaves polling running.
                            if (status == 1)
                            {
                                Log.d(Tag, "da kai wan zhuan");
                                if(mAdjustServeIdQueryListener != null)
                                {
                                    mAdjustServeIdQueryListener.onSuccess();
                                }
                                // The listener is notified first; then the task is cancelled and
                                // the flag is set, so later StartAdjustQuery calls answer
                                // onSuccess directly.
                                taskCancel();
                                isOpenOnlineEarning = true;
                            } else {
                                Log.d(Tag, "onFail");
                                if(mAdjustServeIdQueryListener != null)
                                {
                                    mAdjustServeIdQueryListener.onFail();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(mAdjustServeIdQueryListener != null)
                        {
                            mAdjustServeIdQueryListener.onFail();
                        }
                    }
                }
            });
        }
    };

    //md5加密算法
    public static String md5(String string)
    {
        if (TextUtils.isEmpty(string)) return "";
        MessageDigest md5 = null;
        try
        {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Stops future runs only; the Timer and its thread are left running.
     */
    private void taskCancel()
    {
        if (timeoutTask != null) timeoutTask.cancel();
    }
    //初始化SDK
    public void InitAdjustSdkOnApplication(Activity activity, Context context, String app_token, boolean isSandbox, boolean isTest, AdjustAttendant_ChangedListener dataChangedCallBack) {
        mActivity = activity;
        mContext = context;
        mAdjustServeChangedListener = dataChangedCallBack;

        String environment = isSandbox ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, app_token, environment);
        // Lets the SDK keep sending tracked data while the app is in the background.
        config.setSendInBackground(true);

        if (isTest) {
            config.setLogLevel(LogLevel.VERBOSE);
        }

        // Set listeners.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                if(mAdjustServeChangedListener != null)
                {
                    mAdjustServeChangedListener.attributionChangedSucceeded(attribution);
                }
            }
        });

        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                Log.d(Tag, "Event success callback called!");
                Log.d(Tag, "Event success data: " + eventSuccessResponseData.toString());
            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                Log.d(Tag, "Event failure callback called!");
                Log.d(Tag, "Event failure data: " + eventFailureResponseData.toString());
            }
        });

        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                Log.d(Tag, "Session success callback called!");
                Log.d(Tag, "Session success data: " + sessionSuccessResponseData.toString());
            }
        });

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                Log.d(Tag, "Session failure callback called!");
                Log.d(Tag, "Session failure data: " + sessionFailureResponseData.toString());
            }
        });

        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                Log.d(Tag, "Deferred deep link callback called!");
                Log.d(Tag, "Deep link URL: " + deeplink);

                // Returning true lets the SDK go on to open the deferred deep link.
                return true;
            }
        });

        // init sdk
        Adjust.onCreate(config);

        // 注册生命周期回调以在应用程序退出后台时跟踪会话。
        mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Resume and pause are forwarded for every activity in the application, not just
                // the one passed in.
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Empty until StartAdjustQuery stores the caller's values; timeoutTask reads them on each run.
     */
    String mApp_id = "";
    String mApp_sercret = "";
    String mPackage_ = "";
    //用于获取转化计划请求
    public void StartAdjustQuery(String app_ID,String clientPackage,String clientToken,AdjustAttendant_IdQueryListener onAdjustServeIdQueryListener)
    {
        mApp_id = app_ID;
        mApp_sercret = clientToken;
        mPackage_ = clientPackage;
        mAdjustServeIdQueryListener = onAdjustServeIdQueryListener;
        // Checks run in a fixed order: missing input reports onFail, an earlier status 1 reports
        // onSuccess, an already scheduled task reports onFail, and only then is the task
        // scheduled.
        if (TextUtils.isEmpty(mApp_id) || TextUtils.isEmpty(mApp_sercret) || TextUtils.isEmpty(mPackage_))
        {
            if(mAdjustServeIdQueryListener != null)
            {
                mAdjustServeIdQueryListener.onFail();
            }
            return;
        }
        if (isOpenOnlineEarning)
        {
            Log.d(Tag, "da kai wan zhuan");
            if(mAdjustServeIdQueryListener != null)
            {
                mAdjustServeIdQueryListener.onSuccess();
            }
            return;
        }
        if (isTaskRun)
        {
            if(mAdjustServeIdQueryListener != null)
            {
                mAdjustServeIdQueryListener.onFail();
            }
            return;
        }

        isTaskRun = true;
        // Fixed-delay scheduling: the first run is 60 s from now, and each later run follows about
        // 60 s after the previous one.
        timer.schedule(timeoutTask, TIMEOUT_MILLS,PEROID_MILLS);
    }

    /**
     * Cache for Adjust's device id; starts empty.
     */
    private String adjust_id = "";
    public String adjustGetAdId()
    {
        // A null or empty id from Adjust leaves the cache empty, so the SDK is asked again on the
        // next call.
        if (TextUtils.isEmpty(adjust_id))
        {
            adjust_id = Adjust.getAdid();
        }
        return adjust_id;
    }

    /**
     * 内购埋点
     * @param eventToken
     * @param price
     * @param currency
     * @param orderId
     * @param packName
     */
    public void adjustInappPayEvent(String eventToken,double price,String currency,String orderId,String packName) {
        /* Inapp预定义的参数 */
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // A null or empty currency defaults to USD.
        if (TextUtils.isEmpty(currency)) {
            currency = "USD";
        }
        adjustEvent.setRevenue(price, currency);
        // The order id is set as the Adjust order id and also sent as the game_orderid callback
        // parameter, next to the package name.
        adjustEvent.setOrderId(orderId);
        adjustEvent.addCallbackParameter("game_orderid", orderId);
        adjustEvent.addCallbackParameter("gamepackname", packName);
        Adjust.trackEvent(adjustEvent);
    }
    /**
     * 订阅埋点
     * @param price
     * @param currency
     * @param productId
     * @param orderId
     * @param signature
     * @param receipt
     * @param purchase_date
     */
    public void adjustSubsPayTracking(long price, String currency, String productId, String orderId, String signature, String receipt, long purchase_date) {
        /* 订阅预定义的参数 */
        AdjustPlayStoreSubscription subscription = new AdjustPlayStoreSubscription(price, currency, productId, orderId, signature, receipt);
        // The subscription is built from the Play purchase data, and the purchase time is set
        // before it is tracked.
        subscription.setPurchaseTime(purchase_date);
        Adjust.trackPlayStoreSubscription(subscription);
    }
    /**
     * 广告收益
     * @param maxAd
     */
    public void adjustTrackMax(MaxAd maxAd)
    {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
        // Ad revenue is recorded in USD under the applovin_max_sdk source, with network, unit and
        // placement taken from the same MaxAd.
        adjustAdRevenue.setRevenue(maxAd.getRevenue(), "USD");
        adjustAdRevenue.setAdRevenueNetwork(maxAd.getNetworkName());
        adjustAdRevenue.setAdRevenueUnit(maxAd.getAdUnitId());
        adjustAdRevenue.setAdRevenuePlacement(maxAd.getPlacement());
        Adjust.trackAdRevenue(adjustAdRevenue);
        Log.d(Tag, "" + maxAd.getRevenue());
        Log.d(Tag, "" + maxAd.getNetworkName());
        Log.d(Tag, "" + maxAd.getAdUnitId());
        Log.d(Tag, "" + maxAd.getPlacement());


    }
    /**
     * 用户定义事件，类似于UMeng事件
     * @param eventToken
     */
    public void adjustUserEvent(String eventToken)
    {
        // Sends only the event token, with no revenue or parameters.
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
    }
    /* 谷歌广告 id 回调 */
    public interface GoogleIdListenter
    {
        void GoogleAdIdRead(String googleId);
    }
    public void getGoogleId(final GoogleIdListenter googleIdListenter)
    {
        // Returns the cached id without a lookup once one is known.
        if(TextUtils.isEmpty(mGoogleAdId))
        {
            // Before InitAdjustSdkOnApplication sets mContext, the listener gets the empty cached
            // value at once.
            if(mContext == null){
                if(googleIdListenter != null)
                {
                    googleIdListenter.GoogleAdIdRead(mGoogleAdId);
                }
                return;
            }
            Adjust.getGoogleAdId(mContext, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    // The lookup is asynchronous; the result is cached before the listener is
                    // called, so later calls return it directly.
                    mGoogleAdId = googleAdId;
                    Log.d(Tag, "" + googleAdId);
                    if(googleIdListenter != null)
                    {
                        googleIdListenter.GoogleAdIdRead(googleAdId);
                    }
                }
            });
        }
        else
        {
            if(googleIdListenter != null)
            {
                googleIdListenter.GoogleAdIdRead(mGoogleAdId);
            }
        }
    }
}
