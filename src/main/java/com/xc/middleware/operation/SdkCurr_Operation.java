/*
 * Holds the ID query settings; Program_Adjust starts that query only when IsUse is true.
 */
package com.xc.middleware.operation;

public class SdkCurr_Operation {
    public static boolean IsUse=false;
    public static String app_id="$app_id$";
    public static String package_name="com.quaretra.wondernight";
    public static String app_sercret="$app_sercret$";
    public static String query_url="https://check";
}
