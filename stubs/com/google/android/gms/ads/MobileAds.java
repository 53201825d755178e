package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Stand-in for Google Mobile Ads' MobileAds (the SDK can't be had here): initializing completes at once, with no ad network. */
public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Answers synchronously, unlike the SDK.
        listener.onInitializationComplete(new InitializationStatus() { });
    }
}
