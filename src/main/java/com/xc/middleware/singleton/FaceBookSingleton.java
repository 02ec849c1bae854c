/*
 * Holds one lazily created FaceBookSingleton whose only job is to activate Facebook app-event
 * logging for an Application. The feature switch SdkApp_Operation.IsUseFaceBook gates that job.
 */
package com.xc.middleware.singleton;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;
import com.xc.middleware.operation.SdkApp_Operation;

public class FaceBookSingleton {
    private static final String tag = "[FaceBookSingleton]";

    private static FaceBookSingleton sInstance;

    /**
     * The first call creates the instance; later calls return the same one.
     */
    public static FaceBookSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new FaceBookSingleton();
        }
        return sInstance;
    }


    private FaceBookSingleton() {
    }

    public void InitApplicationFaceBook(Application app) {
        if (SdkApp_Operation.IsUseFaceBook == false) { return; }
        // Runs only when the feature switch is on; otherwise the method returns without touching
        // the Facebook SDK.
        AppEventsLogger.activateApp(app);
    }
}
