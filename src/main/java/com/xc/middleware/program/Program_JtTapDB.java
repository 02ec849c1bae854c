/*
 * Declares a TapDB-named analytics bridge with the same shape as the other Program_ classes: a
 * logging switch, activity fields and a helper that messages the Unity object "[Channel]". Init
 * and the private TapDB_ methods have empty bodies, so calling Init stores no activity and sends
 * nothing.
 */
package com.xc.middleware.program;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.xc.middleware.operation.SdkLog_Operation;

import org.json.JSONObject;

public class Program_JtTapDB {
    /**
     * Read once, when the object is constructed.
     */
    private boolean KZ_isLog = SdkLog_Operation.UseStatTapDBLog;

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
                // "[Channel]" is the Unity object that receives fun as the method name and param
                // as its argument.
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


    private void TapDB_Start() { }

    private void TapDB_TrackEvent(String eventStr, JSONObject parms) {
    }


    private void TapDB_IAPTrackEvent(String orderIdStr, String productIdStr, long levelInt,
                                String payTypeStr, String currencyAmountStr) {

    }

    public void Init(final Activity inact) {
    }
}
