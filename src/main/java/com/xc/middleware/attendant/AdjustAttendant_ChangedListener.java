/*
 * Callback that receives Adjust attribution updates forwarded from the SDK.
 */
package com.xc.middleware.attendant;

import com.adjust.sdk.AdjustAttribution;

public interface AdjustAttendant_ChangedListener
{
    void attributionChangedSucceeded(AdjustAttribution attribution);
}
