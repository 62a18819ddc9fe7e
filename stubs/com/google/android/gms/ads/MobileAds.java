// Stand-in for the ad service's start-up call: the ad service is not rebuilt, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
