package com.startapp.sdk.adsbase;

import android.content.Context;

/** Stand-in for the StartApp ad SDK, an ad service that is not rebuilt here: shows no ad. */
public class StartAppAd {
    public static void showAd(Context context) {
    }
}
