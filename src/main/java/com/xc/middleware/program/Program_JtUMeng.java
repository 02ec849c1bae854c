/*
 * Starts Umeng analytics and forwards game events from Unity to it. Init stores the activity as
 * the context and calls UMeng_Start, which pre-initializes and then initializes UMConfigure with
 * the app key from SdkJtUMeng_Operation and the channel from SdkApp_Operation, and sends an
 * "online_init" event. The Send methods then pass event ids, values, profiles and errors to
 * MobclickAgent with that stored context, so Init must run first. Besides the context, the only
 * shared state is the last reported error string, which is used to drop back-to-back duplicates.
 */
package com.xc.middleware.program;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.xc.middleware.operation.SdkApp_Operation;
import com.xc.middleware.operation.SdkJtUMeng_Operation;
import com.xc.middleware.operation.SdkLog_Operation;

public class Program_JtUMeng {
    private boolean KZ_isLog = SdkLog_Operation.UseStatUMengLog;

    private Activity unityPlayer;
    private Context currAtivityContext;
    private Activity currActivity;
    private Long appStartupTime;

    public static void UnitySendMessage(String fun, String param){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                UnityPlayer.UnitySendMessage("[Channel]", fun, param);
            }
        });
    }

    public void KZLog(String stag, String msg)
    {
        if (KZ_isLog) {
            Log.d(stag, msg);
        }
    }

    private void UMeng_Start() {
        //友盟的创建【开始】
        UMConfigure.setLogEnabled(false);   //友盟日志不输出

        // preInit runs before init, with the same app key and channel.
        UMConfigure.preInit(currAtivityContext, SdkJtUMeng_Operation.UMengAppKey,
                SdkApp_Operation.Channel);  //预初始化友盟sdk
        UMConfigure.setProcessEvent(false);  //是否在主进程中进行初始化和事件的上报,true为开启多进程统计。
        UMConfigure.init(currAtivityContext, SdkJtUMeng_Operation.UMengAppKey,
                SdkApp_Operation.Channel,
                 UMConfigure.DEVICE_TYPE_PHONE, "");  //初始化友盟sdk

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO); //页面统计自动(AUTO)手动(MANUAL).
        MobclickAgent.onEvent(currAtivityContext, "online_init");   //onEvent我用在启动游戏时的开始事件

        //友盟的创建【完成】
    }

    /**
     * Starts as null, so the first SendReportError call always reports.
     */
    private String m_SendReportError_lastString= null;

    public void Init(final Activity inact) {
        appStartupTime = System.currentTimeMillis() * 1000;

        this.currActivity = inact;
        this.currAtivityContext = inact;
        this.unityPlayer = inact;

        UMeng_Start();
    }

    public void SendEvent(final String eventId) {
        MobclickAgent.onEvent(currAtivityContext, eventId);
    }

    public void SendEventParam(final String eventId, final String eventParam) {
        MobclickAgent.onEvent(currAtivityContext, eventId, eventParam);
    }

    public void SendProfileSignIn(final String profileId) {
        // The channel string is passed as the account provider, and profileId as the user id.
        MobclickAgent.onProfileSignIn(SdkApp_Operation.Channel, profileId);
    }

    private void SendProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    public void SendEventValue(final String eventID, final int eventValue) {
        // No attribute map is sent; the int is recorded as the numeric value of the event.
        MobclickAgent.onEventValue(currAtivityContext, eventID, null, eventValue);
    }

    public void SendReportError(final String errorString) {
        // Skip reporting the same error twice in a row
        if (!errorString.equals(m_SendReportError_lastString)) {
            MobclickAgent.reportError(currAtivityContext, errorString);
            m_SendReportError_lastString = errorString;
        }
    }

    private void InitiativeKillProcess(){  //主动结束后杀进程
        MobclickAgent.onKillProcess(currAtivityContext);
    }

    public void SendEventTime(final String timeName, final int actTime) {
        // Same call as SendEventValue, with timeName as the event id and actTime as the value.
        MobclickAgent.onEventValue(currAtivityContext, timeName, null, actTime);
    }


}
