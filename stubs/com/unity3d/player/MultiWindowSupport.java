// Stand-in for the Unity engine's multi-window helper (the engine cannot be had here).
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {
    /**
     * Resizable windows are in use while the activity is in multi-window mode.
     */
    public static boolean getAllowResizableWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }
}
