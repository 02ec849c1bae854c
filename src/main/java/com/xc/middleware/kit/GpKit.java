/*
 * Wraps the Google Play services availability check and returns its raw status code.
 */
package com.xc.middleware.kit;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class GpKit {

    public static int IsGooglePlayServicesAvailable(Context activity){
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
    }
}
