package com.xc.middleware.program;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.xc.middleware.operation.SdkLog_Operation;
import com.xc.middleware.singleton.OKInSpinSingleton;
import com.xc.middleware.status.AppStatus;

import java.util.Locale;

public class Program_Game {

    //---------------常量成员--------------
    public static  Program_Game     Instance = null;//单例模式
    private boolean KZ_isLog= SdkLog_Operation.UseUnityLog;
    private String U3D_Unity_LOG_TAG="NSDK_U3D_Unity_LOG_TAG";

    private volatile String googleAdId;
/*******************************************************************************
 *
 * 定义三方对象
 *
 ********************************************************************************/
    private Program_JtUMeng    goStatUMengSDK;
    private Program_JtTapDB     goStatTapDBSDK;
    private Program_Adjust      goAdjustSDK;
    private Program_Af          goAfSDK;
    private Program_Ads          goAdsSDK;
    private Program_ReviewApi    goReviewApiSDK;
    private Activity                    currActivity;
    private Activity                    unityPlayer;
    private Context                     currAtivityContext;
    private Long                            appStartupTime;

/*******************************************************************************
 *
 * 外部调用方法 Begin
 *
 ********************************************************************************/

    public void Init(
                final Activity TmpcurrActivity,
                Program_JtUMeng    TmpJtUMengSDK,
                Program_JtTapDB     TmpJtTapDBSDK,
                Program_Adjust      TmpAdjust,
                Program_Af          TmpAF,
                Program_Ads          TmpProgramAds,
                Program_ReviewApi      player_review
    ){
                appStartupTime = System.currentTimeMillis()*1000;
                currActivity  =  TmpcurrActivity;
                currAtivityContext = TmpcurrActivity;
                unityPlayer   = TmpcurrActivity;

                goStatUMengSDK      =   TmpJtUMengSDK;
                goStatTapDBSDK      =   TmpJtTapDBSDK;
                goAdjustSDK         =   TmpAdjust;
                goAfSDK             =   TmpAF;
                goAdsSDK            =   TmpProgramAds;
                goReviewApiSDK      =   player_review;
                Instance            =   this;
                GetFetchGoogleAdid();
                AppStatus.IsDebugMode=false;
                AppStatus.IsGameMain = false;

                OKInSpinSingleton.Instance().InitOKInSpin();

    }
    public void init(
        ){

    }

    public static void UnitySendMessage(final String fun, final String param) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("[Channel]", fun, param);
            }
        });
    }
    //工具，log
    public void KZLog(String msg1,String msg2){//msg1=tag
        if(KZ_isLog)
            Log.d(msg1,msg2);
    }
    private void GetFetchGoogleAdid() {
        new Thread() {//开启一个子线程去执行异步操作
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(currAtivityContext);
                    googleAdId= adInfo.getId();
                } catch (Exception e) {
                }
            }
        }.start();//开启

    }

/*******************************************************************************
 *
 * 外部调用方法 END
 *
 ********************************************************************************/

/*******************************************************************************
 *
 * unity调用平台代码 Begin
 *
 ********************************************************************************/
    public String   wonderu3d_getBillingProductOriginalPrice(String tmpPID){
        KZLog(U3D_Unity_LOG_TAG,"getBillingProductOriginalPrice: "+tmpPID);
        return "$2";
    }
    public void  wonderu3d_launchBillingFlow(String tmpPID){
    }
    public String wonderu3d_getBillingProductPrice(String tmpPID){
        KZLog(U3D_Unity_LOG_TAG,"getBillingProductPrice: "+tmpPID);
        return "$1";
    }
    public void     wonderu3d_queryBillingProductDetails(String tmpPID){
        KZLog(U3D_Unity_LOG_TAG,"queryBillingProductDetails: "+tmpPID);
    }
    public void     wonderu3d_queryBillingPurchaseHistory(){
        KZLog(U3D_Unity_LOG_TAG,"queryBillingPurchaseHistory: "+"");
    }
    public boolean  wonderu3d_isBillingInitSuccess(){
        KZLog(U3D_Unity_LOG_TAG,"isBillingInitSuccess: "+"");
        return false;
    }

    public void     wonderu3d_onEventValue(String key,int value){
        goStatUMengSDK.SendEventValue(key,value);
    }
    public void     wonderu3d_onEventParam(String key,String value){
        goStatUMengSDK.SendEventParam(key,value);
    }
    public void   wonderu3d_onEvent(String event){
        goStatUMengSDK.SendEvent(event);
    }
    public void   wonderu3d_reportError(String error){
        goStatUMengSDK.SendReportError(error);
    }
    public void   wonderu3d_onProfileSignIn(String customID){
        goStatUMengSDK.SendProfileSignIn(customID);
    }


    public boolean  wonderu3d_isRoot(){
        KZLog(U3D_Unity_LOG_TAG,"isRoot: "+false);
        return false;
    }
    public boolean    wonderu3d_isVPN(){
        KZLog(U3D_Unity_LOG_TAG,"isVPN: "+false);
        return false;
    }
    public boolean    wonderu3d_isProxy(){
        KZLog(U3D_Unity_LOG_TAG,"isProxy: "+false);
        return false;
    }
    public boolean    wonderu3d_debug(){
        return false;
    }

    public String   wonderu3d_dev_fac(){//手机厂商
        String tmp = android.os.Build.MANUFACTURER;
        if (TextUtils.isEmpty(tmp)) {return "";}
        String regEx = "[^\\u0000-\\u007F]";	//非ASCII字符
        tmp = tmp.replaceAll(regEx," ");
        KZLog(U3D_Unity_LOG_TAG,"dev_fac: "+tmp);
        return tmp.trim();
    }

    public String  wonderu3d_dev_model(){
        goAfSDK.AF_TrackTimeEvent("af_online_login");
        Log.d("pen_","pen_");

        String tmp = android.os.Build.MODEL;//手机型号
        if (TextUtils.isEmpty(tmp)) {return "";}
        // 非ASCII字符
        String regEx = "[^\\u0000-\\u007F]";
        tmp = tmp.replaceAll(regEx," ");
        KZLog(U3D_Unity_LOG_TAG,"dev_model: "+tmp);
        return tmp.trim();
    }

    public String    wonderu3d_os_ver(){//手机os版本
        String res = "";
        KZLog(U3D_Unity_LOG_TAG,"os_ver: "+res);
        return res;
    }
    public int  wonderu3d_sdk_int(){//os的api级别
        int res = Build.VERSION.SDK_INT;
        KZLog(U3D_Unity_LOG_TAG,"sdk_int: "+res);
        return res;
    }
    public int wonderu3d_ver_code(){//手机app内部版本号
        int res = 1;
        KZLog(U3D_Unity_LOG_TAG,"ver_code: "+res);
        return res;
    }
    public String   wonderu3d_ver(){//手机app版本
        String   res = "1.0.0";
        KZLog(U3D_Unity_LOG_TAG,"ver: "+res);
        return res;
    }
    public String  wonderu3d_channel(){//包渠道号
        String   res = "";
        KZLog(U3D_Unity_LOG_TAG,"channel: "+res);
        return res;
    }
    public String  wonderu3d_imsi(){
        String res="";
        KZLog(U3D_Unity_LOG_TAG,"imsi: "+res);
        return res;
    }
    public String  wonderu3d_idfa(){
       return googleAdId;
    }
    public String  wonderu3d_umid(){
        String res="";
        KZLog(U3D_Unity_LOG_TAG,"umid: "+res);
        return res;
    }
    public String  wonderu3d_aid(){
        String res="aid";
        KZLog(U3D_Unity_LOG_TAG,"aid: "+res);
        return res;
    }

    public String    wonderu3d_pg(){//包名
        String res = "com.example.app";
        KZLog(U3D_Unity_LOG_TAG,"getPackage: "+res);
        return res;
    }

    public void     wonderu3d_copy(final String value, final String copySuccessStr){//拷贝
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager)currActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label",value);
                if (cmb != null) {
                    cmb.setPrimaryClip(clipData);
                    if(!TextUtils.isEmpty(copySuccessStr)){
                        Toast.makeText(currActivity, copySuccessStr,Toast.LENGTH_SHORT).show();
                    }
                }
                KZLog(U3D_Unity_LOG_TAG,"copy: "+"value:"+currActivity+",tip:"+copySuccessStr);
            }
        });
    }
    public void    wonderu3d_openAppInGooglePlayByWeb(final String pg){//外部浏览器打开指定包应用
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pg));
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(currActivity,intent);
                } catch (Exception e) {
                }
            }

    /**
     * SafeDK: Call> Add this code to report this call to SafeDK
     */
    
    public void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) { return; }
        activity.startActivity(intent);
    }
});

    }
    public void     wonderu3d_openAppInGooglePlayByPg(final String pg){//打开指定包应用
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + pg));
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(currActivity,intent);

                } catch (Exception e) {
            }
        }

        /**
         * SafeDK: Call> Add this code to report this call to SafeDK
         */
        
        public void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) { return; }
            activity.startActivity(intent);
        }
    });
    }
    public String   wonderu3d_lang(){//语言"en_$ww"
        String lang = currActivity.getResources().getConfiguration().locale.toString();
        KZLog(U3D_Unity_LOG_TAG,"lang:"+lang);
        return lang;
    }
    public  String  wonderu3d_getCountry(){//"US"
        String lang = Locale.getDefault().getCountry();
        KZLog(U3D_Unity_LOG_TAG,"getCountry:"+lang);
        return lang;
    }

    public void     wonderu3d_toast(final String str){//系统提示
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(currActivity, str,Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void     wonderu3d_rate(){//评分
        KZLog(U3D_Unity_LOG_TAG,"rate");
        goReviewApiSDK.reviewApi();
    }

    public void wonderu3d_AdjustEventStat(String event){
        KZLog(U3D_Unity_LOG_TAG,"AdjustEventStat: "+event);
        if(goAdjustSDK!=null){
            goAdjustSDK.AdjustUserEvent(event);
        }
    }

    public void     wonderu3d_GameMain(){//游戏主场景，替换广告场景
        Log.d(U3D_Unity_LOG_TAG,"GameMain");
        AppStatus.IsGameMain=true;
        goAfSDK.SendAFStatus_Non_organic();
        goAdjustSDK.SendAdjustStatus_Non_organic();
    }
    public void     wonderu3d_showBannerAdView(int atType){//广告
        KZLog(U3D_Unity_LOG_TAG,"wonderu3d_showBannerAdView");
        goAdsSDK.ShowAd_BannerView(atType);

    }
    public void wonderu3d_hideBannerAdView(){
        KZLog(U3D_Unity_LOG_TAG,"wonderu3d_hideBannerAdView");
        goAdsSDK.HideAd_BannerView();
    }
    public void wonderu3d_preLoadInterstitialAd(String placementKey){
        KZLog(U3D_Unity_LOG_TAG,"preLoadInterstitialAd placementKey : "+placementKey);
        goAdsSDK.PreLoadAd_Interstitial();

    }
    public boolean wonderu3d_isPreLoadIntersititialAd(String placementKey){
        KZLog(U3D_Unity_LOG_TAG,"isPreLoadIntersititialAd placementKey : "+placementKey);
        return  goAdsSDK.IsPreLoadAdSuccess_Interstitial();
    }
    public void wonderu3d_showInterstitialAd(String placementKey){
        KZLog(U3D_Unity_LOG_TAG,"showInterstitialAd placementKey : "+placementKey);
        goAdsSDK.ShowAd_Interstitial();
    }

    public void wonderu3d_setIntstitlAdInterval(int interval){
        KZLog(U3D_Unity_LOG_TAG,"setIntstitlAdInterval： "+interval);

    }

    public void wonderu3d_preLoadVideoAd(String placementKey){
        KZLog(U3D_Unity_LOG_TAG,"preLoadVideoAd: placementKey"+placementKey);
        goAdsSDK.PreLoadAd_Video();
    }
    public boolean wonderu3d_isPreLoadVideoAdSuccess(String placementKey){
        KZLog(U3D_Unity_LOG_TAG,"isPreLoadVideoAdSuccess:"+placementKey);
        return goAdsSDK.IsPreLoadAdSuccess_Video();
    }
    public void wonderu3d_showVideoAd(String placementKey){
        KZLog(U3D_Unity_LOG_TAG,"showVideoAd placementKey : "+placementKey);
        goAdsSDK.ShowAd_Video();
    }
    public boolean  wonderu3d_OKInSpinIsOfferWallReady(String placementKey){
        KZLog(U3D_Unity_LOG_TAG,"OKInSpinOpenOfferWall");
        return OKInSpinSingleton.Instance().JFQ_IsOfferWallReady(placementKey);
    }
    public boolean  wonderu3d_OKInSpinOpenInteractive(String placementKey){
        KZLog(U3D_Unity_LOG_TAG,"OKInSpinOpenInteractive");
        return OKInSpinSingleton.Instance().JL_OpenInteractive(placementKey);
    }
    public boolean  wonderu3d_OKInSpinOpenOfferWall(String placementKey){
        KZLog(U3D_Unity_LOG_TAG,"OKInSpinOpenOfferWall");
        return OKInSpinSingleton.Instance().JFQ_OpenOfferWall(placementKey);
    }
    public boolean   wonderu3d_OKSpinIsInteractiveReady(String placementKey){
        KZLog(U3D_Unity_LOG_TAG,"OKSpinIsInteractiveReady");

        return OKInSpinSingleton.Instance().JL_IsInteractiveReady(placementKey);
    }

/*******************************************************************************
 *
 * unity调用平台代码 END
 *
 ********************************************************************************/

}
