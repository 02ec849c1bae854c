/*
 * Holds static app settings: the package name, the channel id, the one-time and subscription
 * product id lists, and the switches for purchases, Facebook and internal ad events.
 */
package com.xc.middleware.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class  SdkApp_Operation {
    public static String PackageName="com.quaretra.wondernight"; //packageName
    public static String Channel = "star"; //business id
    /**
     * Holds forty one-time product ids, iap_1 to iap_40, in a mutable ArrayList so entries can be
     * added or removed at runtime.
     */
    public static List<String> IAPItemList= new ArrayList<>(Arrays.asList(
            "iap_1", "iap_2", "iap_3", "iap_4", "iap_5",
            "iap_6", "iap_7", "iap_8", "iap_9", "iap_10",
            "iap_11", "iap_12", "iap_13", "iap_14", "iap_15",
            "iap_16", "iap_17", "iap_18", "iap_19", "iap_20",
            "iap_21", "iap_22", "iap_23", "iap_24", "iap_25",
            "iap_26", "iap_27", "iap_28", "iap_29", "iap_30",
            "iap_31", "iap_32", "iap_33", "iap_34", "iap_35",
            "iap_36", "iap_37", "iap_38", "iap_39", "iap_40"
    ));
    /**
     * Holds ten subscription product ids, subs_dy1 to subs_dy10, in another mutable list.
     */
    public static List<String> SubsItemList= new ArrayList<>(Arrays.asList(
            "subs_dy1", "subs_dy2", "subs_dy3", "subs_dy4", "subs_dy5",
            "subs_dy6", "subs_dy7", "subs_dy8", "subs_dy9", "subs_dy10"
    ));


    public static boolean IsUseIAP = true;//if use IPA iap in Google Store
    public static boolean IsUseFaceBook=false; //if use Facebook Sdk, most of time false
    public static boolean IsUseAdsInternalEvent=false; //if use interal event
}
