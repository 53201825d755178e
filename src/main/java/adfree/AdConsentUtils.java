package adfree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.greenrobot.eventbus.EventBus;

import events.ConsentEvent;

/**
 * The user's answer to the ads consent question, kept in the app's preferences. Until the user
 * consents, no ad is shown. Activities that show ads register for ConsentEvents between init and
 * release.
 */
public final class AdConsentUtils {

    /**
     * The file holding the consent answer; preferences are opened through the application context.
     */
    private static final String PREFS = "ad_consent";
    private static final String KEY_CAN_SHOW_ADS = "can_show_ads";

    private AdConsentUtils() {
    }

    /**
     * Registering an already registered activity makes EventBus throw, so repeated init calls are
     * harmless.
     */
    public static void init(Activity activity) {
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
    }

    public static void release(Activity activity) {
        EventBus.getDefault().unregister(activity);
    }

    /**
     * Defaults to false, so no ad is shown until the user has answered yes.
     */
    public static Consent getConsent(Context context) {
        return new Consent(prefs(context).getBoolean(KEY_CAN_SHOW_ADS, false));
    }

    /** Stores the user's answer and tells the registered activities. */
    public static void setConsent(Context context, boolean canShowAds) {
        // apply updates the in-memory value at once, so getConsent called after the event already
        // sees the new answer.
        prefs(context).edit().putBoolean(KEY_CAN_SHOW_ADS, canShowAds).apply();
        EventBus.getDefault().post(new ConsentEvent());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static final class Consent {
        private final boolean canShowAds;

        Consent(boolean canShowAds) {
            this.canShowAds = canShowAds;
        }

        public boolean canShowAds() {
            return canShowAds;
        }
    }
}
