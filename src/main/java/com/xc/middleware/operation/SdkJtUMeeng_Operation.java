package com.xc.middleware.operation;

public class SdkJtUMeeng_Operation {
    public static String UMeengAppKey = "YOUR_UMENG_APP_KEY";
}
