/*
 * Receives each success or failure outcome of the repeated status query.
 */
package com.xc.middleware.attendant;

public interface AdjustAttendant_IdQueryListener
{
    void onSuccess();
    void onFail();
}
