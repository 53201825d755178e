/*
 * Supplies three fixed ad unit id strings and starts the Google Mobile Ads SDK. Each getter
 * returns a literal, so no state is shared between calls.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public abstract class AdUnitIds
{
    public static String bannerAdUnitId() { return "ca-app-pub-0000000000000000/0000000001"; }
    public static String interstitialAdUnitId() { return "ca-app-pub-0000000000000000/0000000002"; }
    /**
     * The listener's completion callback is empty, so callers get no signal when initialization
     * finishes.
     */
    public static void initializeAds(Context context) { MobileAds.initialize(context, new OnInitializationCompleteListener() { @Override public void onInitializationComplete(InitializationStatus status) { } }); }
    public static String appOpenAdUnitId() { return "ca-app-pub-0000000000000000/0000000003"; }
}
