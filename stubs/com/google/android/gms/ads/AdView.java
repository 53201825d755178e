package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' banner AdView: it stays empty, no ad ever fills. */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Tells the listener, if any, that no ad filled. */
    public void loadAd(AdRequest request) {
        // Fails synchronously here; the SDK answers later.
        if (adListener != null) {
            adListener.onAdFailedToLoad(LoadAdError.noFill());
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
