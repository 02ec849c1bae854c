package com.xc.middleware.operation;

public class SdkAf_Operation {
    /**
     * false turns off AppsFlyer use.
     */
    public  static boolean AF_Is_Use=false;// if use Appsflayer for H-TP
    public  static String AF_UId= "qrdZGj123456789"; //useless
    public static String AF_Dev_Key=""; //dev_key
}
