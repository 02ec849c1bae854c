/*
 * Holds the Umeng app key that Program_JtUMeng passes to both preInit and init.
 */
package com.xc.middleware.operation;

public class SdkJtUMeng_Operation {
    public static String UMengAppKey = "YOUR_UMENG_APP_KEY";
}
