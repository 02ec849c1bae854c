/*
 * Holds debug log switches, all off. Program_Adjust copies UseAdjustLog once, when an instance is
 * created.
 */
package com.xc.middleware.operation;

public class SdkLog_Operation {
    //运营数据上报
    public static boolean UseAFLog=false;
    //Unity日志打印开关
    public static boolean UseUnityLog=false;
    //Adjust LOG
    public static boolean UseAdjustLog=false;
    //广告上报调试
    public static boolean UseAdsLog=false;
    //友盟上报调试
    public static boolean UseStatUMengLog=false;
    //TapDB上报调试
    public static boolean UseStatTapDBLog=false;
}
