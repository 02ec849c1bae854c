/*
 * Wraps the AppsFlyer SDK for a Unity game. Init records the start time and the activity, then
 * AF_Start restores the saved non-organic flag, registers a conversion listener and starts the
 * SDK. When attribution reports a non-organic install, or the flag was saved in an earlier
 * session, OnAFStatus_Non_organic persists the flag and hands over to SendAFStatus_Non_organic.
 * That method notifies Unity only after the game main screen is up, and only if AppStatus shows no
 * earlier send. Most entry points return at once when AF_is_use is false, so with AppsFlyer off
 * nothing is initialised or tracked.
 */
package com.xc.middleware.program;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.unity3d.player.UnityPlayer;
import com.xc.middleware.kit.PreferencesKit;
import com.xc.middleware.operation.SdkAf_Operation;
import com.xc.middleware.operation.SdkLog_Operation;
import com.xc.middleware.status.AppStatus;

import java.util.HashMap;
import java.util.Map;

public class Program_Af {
        //常量参数
        private boolean KZ_isLog= SdkLog_Operation.UseAFLog;
        private String AF_LOG_TAG = "NSDK_AppsFlyer_LOG_TAG";
        /**
         * Like KZ_isLog, this is copied from the static settings when the instance is built, so
         * later changes to those statics do not reach this object.
         */
        private boolean AF_is_use = SdkAf_Operation.AF_Is_Use;
        //变量参数
        private Activity currActivity;
        private Activity unityPlayer;
        private Context currAtivityContext;
        private Long appStartupTime;
        public boolean AF_isNon_organic=false;

        private void AF_Start() {
                if(!AF_is_use) return;
                // Restores the flag that OnAFStatus_Non_organic saved in an earlier session, so
                // the listener below can skip scanning the attribution data.
                AppStatus.IsNonOrganicUser=AF_isNon_organic= PreferencesKit.ReadBool("AF_isNon_organic");

                AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                        @Override
                        public void onConversionDataSuccess(Map<String, Object> conversionData) {
                                // A user not yet flagged has each key checked for af_status equal
                                // to Non-organic. A user already flagged is announced again
                                // without reading the data, which gives SendAFStatus_Non_organic
                                // another chance to reach Unity.
                                if(AF_isNon_organic!=true){
                                        for (String attrName : conversionData.keySet()) {
                                                KZLog(AF_LOG_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                                                if(attrName.equals("af_status") && conversionData.get(attrName).equals("Non-organic")){
                                                        OnAFStatus_Non_organic();
                                                }
                                        }
                                }else{
                                        OnAFStatus_Non_organic();
                                }
                        }

                        @Override
                        public void onConversionDataFail(String errorMessage) {
                                KZLog(AF_LOG_TAG, "error getting conversion data: " + errorMessage);
                        }

                        @Override
                        public void onAppOpenAttribution(Map<String, String> attributionData) {
                                for (String attrName : attributionData.keySet()) {
                                        KZLog(AF_LOG_TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
                                }
                        }

                        @Override
                        public void onAttributionFailure(String errorMessage) {
                                KZLog(AF_LOG_TAG, "error onAttributionFailure : " + errorMessage);
                        }
                };

                // init runs before start, and both use the dev key from SdkAf_Operation and the
                // activity stored by Init.
                AppsFlyerLib.getInstance().init(SdkAf_Operation.AF_Dev_Key, conversionDataListener, currActivity);

                AppsFlyerLib.getInstance().start(currActivity, SdkAf_Operation.AF_Dev_Key, new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(int i, @NonNull String s) {

                        }
                });

                // Publishes the AppsFlyer device id in a shared static so other classes can read
                // it.
                SdkAf_Operation.AF_UId   =  AppsFlyerLib.getInstance().getAppsFlyerUID(currActivity);
        }

        /**
         * Posts to the UI thread, then delivers fun with param to the Unity object named
         * [Channel].
         */
        public static void UnitySendMessage(final String fun, final String param) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                UnityPlayer.UnitySendMessage("[Channel]", fun, param);
                        }
                });
        }

        ///---------概述： 外部调用AF接口方法--------
        public String AF_GetCurrTime(){
                if(!AF_is_use) return "";
                // Both this value and appStartupTime are milliseconds times 1000, so the
                // difference is elapsed time in microseconds: 2.5 s after Init this returns
                // "2500000". It relies on Init having set appStartupTime.
                Long curr = System.currentTimeMillis()*1000;
                return Long.toString(curr - appStartupTime);
        }
        public void AF_TrackEvent(final String eventName){
                if(!AF_is_use) return;
                // No event values are attached, and the listener only logs the outcome.
                AppsFlyerLib.getInstance().logEvent(this.currActivity, eventName, null, new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                                KZLog(AF_LOG_TAG,"AF_TrackEvent onSuccess:logEvent:"+eventName);
                        }

                        @Override
                        public void onError(int i, String s) {
                                KZLog(AF_LOG_TAG," AF_TrackEvent onError:logEvent:"+eventName+" : "+s);
                        }
                });
        }

        //计时事件
        public void AF_TrackTimeEvent(final String eventName){
                if(!AF_is_use) return;
                // The elapsed time since Init is sent as pass_time, for example pass_time =
                // 2500000 for an event 2.5 s after start.
                String time = AF_GetCurrTime();
                String timetype = "pass_time";
                Map<String, Object> TrackEventMap = new HashMap<String, Object>();
                TrackEventMap.put(timetype, time);
                AppsFlyerLib.getInstance().logEvent(this.currActivity,eventName,TrackEventMap,new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                                KZLog(AF_LOG_TAG,"AF_TrackEvent onSuccess:logEvent:"+eventName+" "+timetype+" "+time);
                        }

                        @Override
                        public void onError(int i, String s) {
                                KZLog(AF_LOG_TAG," AF_TrackEvent onError:logEvent:"+eventName+" "+timetype+" "+time+" :"+s);
                        }
                });
        }
        public void AF_IAPTrackEvent(){
                if(!AF_is_use) return;
                Map<String, Object> TrackEventMap = new HashMap<String, Object>();
                TrackEventMap.put("af_rating_value",  123);
                TrackEventMap.put("af_content_type", "Shirt");
                TrackEventMap.put("af_content_id", "123456");
                TrackEventMap.put("af_currency", "USD");
                // Sends fixed sample values under af_purchase with no request listener, so success
                // or failure is not logged.
                AppsFlyerLib.getInstance().logEvent(this.currActivity, "af_purchase", TrackEventMap);
        }



        //外部调用,开始
        public void Init(Activity TmpcurrActivity){
                if(!AF_is_use) return;
                // These fields must be set before AF_Start, which hands currActivity to the SDK.
                // appStartupTime is the base for AF_GetCurrTime.
                appStartupTime = System.currentTimeMillis()*1000;
                currActivity  =  TmpcurrActivity;
                currAtivityContext = TmpcurrActivity;
                unityPlayer   = TmpcurrActivity;
                AF_Start();
        }


        //工具，log
        public void KZLog(String msg1,String msg2){//msg1=tag
                if(KZ_isLog)
                        Log.d(msg1,msg2);
        }

        //Non_organic
        public void OnAFStatus_Non_organic(){
                if(!AF_is_use) return;
                AF_isNon_organic = true;
                AppStatus.IsNonOrganicUser = true;
                // Persisting the flag lets the next AF_Start restore it before any attribution
                // data arrives.
                PreferencesKit.WriteBool("AF_isNon_organic", true);
                SendAFStatus_Non_organic();
        }

        public void SendAFStatus_Non_organic(){
                if(!AF_is_use) return;
                // If attribution arrives before the main screen opens, this returns early.
                // wonderu3d_GameMain in Program_Game sets IsGameMain and calls this method again,
                // and IsYjOnNoWithTheWind then blocks repeat sends.
                if(AppStatus.IsGameMain!=true) return;//主ui没打开
                if(AppStatus.IsYjOnNoWithTheWind==true) return;//已经发送过了
                if(AF_isNon_organic){
                        UnitySendMessage("OnNoWithTheWind","");
                        // Records af_online_open_paypal with the elapsed time at the moment Unity
                        // is told.
                        AF_TrackTimeEvent("af_online_open_paypal");
                        AppStatus.IsYjOnNoWithTheWind = true;
                }
        }
}
