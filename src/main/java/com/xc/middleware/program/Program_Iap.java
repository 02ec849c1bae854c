/*
 * Bridges Unity game code to an in-app purchase backend held in a Purchase_IapSDK_zj instance.
 * Init stores the activity and calls InitIAP, which creates the Gson serializer and the SDK once
 * and binds this object as the SDK's callback target. The query, login and payment methods forward
 * to that SDK, and the On... methods relay its results back to Unity as messages to the object
 * "[IapSDK]". Every method that touches the SDK returns early (null, false or nothing) when
 * SdkApp_Operation.IsUseIAP is false. Methods that use iapSDK or gson need InitIAP to have run
 * first, and DisposeIAP clears iapSDK again.
 */
package com.xc.middleware.program;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.xc.middleware.operation.SdkApp_Operation;
import com.xc.middleware.program.purchaseiap.Purchase_IapItem;
import com.xc.middleware.program.purchaseiap.Purchase_IapSDK_zj;

import java.util.List;

public class Program_Iap {
    private String NumOneIapSDKTag = "[GoopSAM_Iap]";
    private boolean KZ_isLog = true;
    private Activity unityPlayer;
    private Context currActivityContext;
    private Activity currActivity;
    private Long appStartupTime;

    /**
     * Posts the delivery to the UI thread of UnityPlayer.currentActivity, so SDK callbacks on any
     * thread can use it; Unity receives fun as the method name and param as its single string
     * argument.
     */
    public static void UnitySendMessage(String fun, String param){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
           @Override
           public void run()
           {
               UnityPlayer.UnitySendMessage("[IapSDK]", fun, param);
           }
        });

    }

    private Gson gson = null;

    private Purchase_IapSDK_zj iapSDK = null;

    public static Program_Iap Instance = null;

    public void Init(Activity currActivity) {
        if (SdkApp_Operation.IsUseIAP == false) { return; }

        // Milliseconds times 1000, so the stored value is in microsecond units.
        appStartupTime = System.currentTimeMillis() * 1000;

        // All three activity fields refer to the same object passed in.
        this.currActivity = currActivity;
        this.currActivityContext = currActivity;
        this.unityPlayer = currActivity;

        InitIAP();
    }

    public void KZLog(String stag, String msg)
    {
        if (KZ_isLog) {
            Log.d(stag, msg);
        }
    }




    public void InitIAP() {
        if (SdkApp_Operation.IsUseIAP == false) { return; }

        // The null check makes repeated InitIAP calls do nothing while an SDK exists; after
        // DisposeIAP, a new Gson and SDK are built.
        if (this.iapSDK == null) {
            gson = new Gson();

            this.iapSDK = new Purchase_IapSDK_zj();
            // The callback is bound before the SDK's InitIAP runs, so this object is already
            // registered when initialization starts.
            this.iapSDK.BindCallBack(this);

            this.iapSDK.InitIAP();
        }
    }

    public void DisposeIAP() {
        if (SdkApp_Operation.IsUseIAP == false) { return; }

        if (this.iapSDK != null) {
            this.iapSDK.DisposeIAP();
            // Clearing the reference lets a later InitIAP build a fresh SDK.
            this.iapSDK = null;
        }
    }



    private boolean isGoogleQueryIapShow = false;

    public void OnReceiveShowQueryToIapItems() {
        isGoogleQueryIapShow = true;

        UnitySendMessage("OnReceiveShowQueryToIapItems", "");
    }

    public String GetIapItems_Json() {
        if (SdkApp_Operation.IsUseIAP == false) { return null; }

        List<Purchase_IapItem> tempItems = this.iapSDK.GetIapItems();

        // A null list and an empty list both give null, so the caller never receives "[]".
        if(tempItems == null || tempItems.size() ==0 ) { return null; }

        // Gson turns the list into a JSON array whose keys are the Purchase_IapItem field names;
        // for example, two items give "[{...},{...}]".
        return gson.toJson(tempItems);
    }


    private boolean isGoogleQuerySubsShow = false;

    public void OnReceiveShowQueryToSubscriptions() {
        isGoogleQuerySubsShow = true;
        UnitySendMessage("OnReceiveShowQueryToSubscriptions", "");
    }



    public void AsyncQueryIapItems() {
        if (SdkApp_Operation.IsUseIAP == false) { return; }

        this.iapSDK.AsyncQueryIapItems();
    }

    public void AsyncQueryValidUserSubscription() {
        if (SdkApp_Operation.IsUseIAP == false) { return; }

        this.iapSDK.AsyncQueryValidUserSubscription();
    }

    public Boolean HasIapItems() {
        if (SdkApp_Operation.IsUseIAP == false) { return Boolean.FALSE; }

        return this.iapSDK.HasIapItems();
    }

    public boolean IsCanIAP() {
        if (SdkApp_Operation.IsUseIAP == false) { return false; }

        return this.iapSDK.IsCanIAP();
    }

    public boolean IsUserLogin() {
        if (SdkApp_Operation.IsUseIAP == false) { return false; }

        return this.iapSDK.IsUserLogin();
    }

    public void UserLogin() {
        if (SdkApp_Operation.IsUseIAP == false) { return; }

        this.iapSDK.UserLogin();
    }

    public void QueryAllMissPurchasesAsync() {
        if (SdkApp_Operation.IsUseIAP == false) { return; }

        this.iapSDK.QueryAllMissPurchasesAsync();
    }

    public void OnGameShippingItem(String shippingJson) {
        // A null payload is sent as an empty string, so Unity always receives a string.
        UnitySendMessage("OnGameShippingItem", shippingJson == null ? "" : shippingJson);
    }

    public void OnRefreshValidUserSubscription(String subscriptionJson) {
        UnitySendMessage("OnRefreshValidUserSubscription", subscriptionJson == null ? "" : subscriptionJson);
    }

    public void OnUserInAppPaymentResult(int result) {
        // The int result is sent as decimal text; for example, 0 becomes "0".
        UnitySendMessage("OnUserInAppPaymentResult", Integer.toString(result));
    }

    public void OnUserPaySubscriptionResult(int result) {
        UnitySendMessage("OnUserPaySubscriptionResult", Integer.toString(result));
    }

    /**
     * The purchase is started on the UI thread.
     */
    public void UserInAppPayment(String productID) {
        if (SdkApp_Operation.IsUseIAP == false) { return; }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // iapSDK is read when the runnable runs on the UI thread, not at the moment
                // UserInAppPayment is called.
                Program_Iap.this.iapSDK.UserInAppPayment(productID);
            }
        });

    }

    public void UserPaySubscription(String productID) {
        if (SdkApp_Operation.IsUseIAP == false) { return; }

        // Like UserInAppPayment, the subscription purchase is started on the UI thread, and iapSDK
        // is read when the runnable runs.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Program_Iap.this.iapSDK.UserPaySubscription(productID);
            }
        });

    }
}
