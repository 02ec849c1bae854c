/*
 * Holds process-wide mutable flags as public static booleans, each false until some other code
 * assigns it.
 */
package com.xc.middleware.status;

public class AppStatus {
    // 是否是Debug模式
    public static boolean IsDebugMode = false;
    public static boolean IsYjOnNoWithTheWind = false;
    // 是否是非自然量用户
    public static boolean IsNonOrganicUser = false;
    // 是否游戏主场景
    public static boolean IsGameMain = false;
    // 是否是新用户
    public static boolean IsNewUser = false;
}
