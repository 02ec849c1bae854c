// Stand-in for SafeDK's call logger (no registry serves it): it logs the reported call.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
