/*
 * Holds the Adjust app token, the purchase event token and the switch that enables Adjust.
 */
package com.xc.middleware.operation;

public class SdkAdjust_Operation {


    //Adjust Token
    public static String Adjust_AppToken="YOUR_ADJUST_APP_TOKEN";
    public static String Adjust_IAPToken="YOUR_ADJUST_IAP_TOKEN";
    public static boolean Adjust_Is_Use=true;//Adjust功能使用开关
}
