/*
 * Defines string keys, each equal to its field name, for attribution, internal event count and
 * new-user values.
 */
package com.xc.middleware.vfixed;

public class PDataVFixed {
    public final static String Adjust_isNon_organic = "Adjust_isNon_organic";
    public final static String AF_isNon_organic = "AF_isNon_organic";
    public final static String InternalEvent_Count = "InternalEvent_Count";
    public final static String IsNot_NewUser = "IsNot_NewUser";
}
