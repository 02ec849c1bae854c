package com.xc.middleware.operation;

public class SdkAds_Operation {

    /**
     * true places the banner at the bottom, false at the top.
     */
    public  static boolean isBottom_Banner = true; //toogle top bottom
    /**
     * Empty here, so there is no banner unit id until one is assigned.
     */
    public  static String ADS_Banner = ""; // max_id
    public  static String ADS_Interstitial = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
    public  static String ADS_RewardedAd = "YOUR_MAX_REWARDED_AD_UNIT_ID";
    public  static int margin_Banner = 5; //reserved space for between icon to screen
    public static String Video_AdId = "RewardVideo_fs_mediation";

}
