package utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public final class AdLoader {

    private AdLoader() {
    }

    /** Requests an ad for the view; the listener hears whether one was loaded. */
    public static void loadAd(AdView adView, AdListener listener) {
        // Set before loadAd so the listener cannot miss the result; it replaces any earlier
        // listener on the view.
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
