/*
 * Stand-in for the NCMB push SDK's com.nifcloud.mbaas.core.NCMB (a push service that can't be had
 * here): only initialize, which has no service to register with and does nothing.
 */
package com.nifcloud.mbaas.core;

import android.content.Context;

public class NCMB {

    public static void initialize(Context context, String applicationKey, String clientKey) {
    }
}
