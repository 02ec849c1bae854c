/*
 * Holds the app id for the TapDB integration.
 */
package com.xc.middleware.operation;

public class SdkJtTapDB_Operation {
    //TapDB集成
    public static String tapdb_appid = "YOUR_TAPDB_APP_ID";
}
