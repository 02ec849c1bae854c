package com.xc.middleware.operation;

public class SdkOKInSpin_Operation {
    //toggle for OKinspin SDK
    public static boolean OKInSpin_Is_Use = true;
    public static String App_Key="YOUR_OKINSPIN_APP_KEY";
}
