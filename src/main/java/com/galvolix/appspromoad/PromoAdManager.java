/*
 * Keeps one process-wide copy of the promo ad, stored as text in the default shared preferences
 * through PromoAdSerializer and mirrored in an atomic cache. The constructor fills the cache from
 * storage. getCachedPromoAd hides a skippable ad, and markPromoAdShown reloads the stored ad,
 * marks it skippable, writes it back and updates the cache, so later lookups return null. A newly
 * added listener is told at once whether an ad is cached while the loaded flag is false.
 */
package com.galvolix.appspromoad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class PromoAdManager {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final AtomicReference cachedPromoAd = new AtomicReference();
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private final List listeners = new ArrayList();
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    private final SharedPreferences preferences;
    private static PromoAdManager instance;

    public interface PromoAdListener {
        void onPromoAdLoaded(PromoAd promoAd);

        void onPromoAdFailed();
    }

    /**
     * Created lazily on first call; the preferences of the first context passed are used for all
     * later calls.
     */
    public static PromoAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new PromoAdManager(context);
        }
        return instance;
    }

    private PromoAd loadStoredPromoAd() {
        synchronized (this) {
            String json = preferences.getString("AppPromoAdLoadingManage_promo_ad", "");
            return PromoAdSerializer.deserialize(json);
        }
    }

    private void storePromoAd(PromoAd promoAd) {
        String json;
        synchronized (this) {
            json = PromoAdSerializer.serialize(promoAd);
            // commit writes synchronously, so the stored copy is updated before the cache is
            // changed in markPromoAdShown.
            preferences.edit().putString("AppPromoAdLoadingManage_promo_ad", json).commit();
        }
    }

    /**
     * Returns null both when nothing is cached and when the cached ad has been marked as shown.
     */
    PromoAd getCachedPromoAd() {
        PromoAd promoAd = (PromoAd) cachedPromoAd.get();
        return promoAd != null && !promoAd.isSkippable()
                ? promoAd : null;
    }

    public boolean hasPromoAd() {
        return getCachedPromoAd() != null;
    }

    public void removeListener(PromoAdListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    /**
     * A listener already registered is ignored. A new one is called immediately, while the lock is
     * held, with either the cached ad or a failure.
     */
    public void addListener(final PromoAdListener listener) {
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                if (!loaded.get()) {
                    if (hasPromoAd()) {
                        listener.onPromoAdLoaded(getCachedPromoAd());
                    } else {
                        listener.onPromoAdFailed();
                    }
                }
            }
        }
    }

    /**
     * Works from the stored copy rather than the cache; when nothing is stored, neither storage
     * nor the cache changes.
     */
    public void markPromoAdShown() {
        final PromoAd promoAd = loadStoredPromoAd();
        if (promoAd != null) {
            promoAd.setSkippable(true);
            storePromoAd(promoAd);
            cachedPromoAd.set(promoAd);
        }
    }

    private PromoAdManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        cachedPromoAd.set(loadStoredPromoAd());
    }

}
