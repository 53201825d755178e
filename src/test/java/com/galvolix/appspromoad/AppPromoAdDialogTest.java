/*
 * Checks AppPromoAdDialog against an ad stored as JSON in the default shared preferences: the
 * title picked for the device language, the close and open buttons, that an opened ad is not
 * offered again, and that unreadable data yields no dialog. The PromoAdManager singleton is
 * cleared by reflection so that reads start from a fresh manager, and dismissed counts calls of
 * the dismiss listener.
 */
package com.galvolix.appspromoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppPromoAdDialogTest {
    private AppCompatActivity activity;
    private int dismissed;

    @Before
    public void setUp() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() so the activity is created with it.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        restartManager();
    }

    private static void restartManager() throws Exception {
        java.lang.reflect.Field instance = PromoAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null drops the cached manager, so the next create builds a
        // new one.
        instance.set(null, null);
    }

    private AppPromoAdDialog show() {
        AppPromoAdDialog dialog = AppPromoAdDialog.create(activity, activity, () -> dismissed++);
        // create returns null when there is no ad to show, so only a real dialog is shown.
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    private static String text(AppPromoAdDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void storedImageAdShowsInTheDeviceLanguageOpensAndIsNotOfferedAgain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("AppPromoAdLoadingManage_promo_ad",
                "{\"type\":0,\"titles\":{\"en\":\"Hello\",\"de\":\"Hallo\"},\"descriptions\":{\"en\":\"Try it\"},"
                        + "\"url\":\"https://example.com/app\",\"imageUrl\":\"file:///android_asset/remove_ad.gif\","
                        + "\"imageWidth\":200,\"imageHeight\":100}").commit();
        // Restarting after writing the preference lets a new manager see the stored ad.
        restartManager();
        Locale.setDefault(Locale.GERMAN);
        AppPromoAdDialog dialog = show();
        assertEquals("Hallo", text(dialog, R.id.promo_title));
        dialog.findViewById(R.id.promo_close_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed);

        Locale.setDefault(Locale.FRENCH);
        dialog = show();
        // There is no French title, so the English one is used; the description exists only in
        // English.
        assertEquals("Hello", text(dialog, R.id.promo_title));
        assertEquals("Try it", text(dialog, R.id.promo_description));
        dialog.findViewById(R.id.promo_open_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/app", intent.getDataString());
        assertEquals(2, dismissed);

        // Once opened, the ad is not offered again, even by a fresh manager, and each refused
        // create still calls the listener, taking the count from 2 to 4.
        assertNull(show());
        restartManager();
        assertNull(show());
        assertEquals(4, dismissed);
    }

    @Test
    public void badStoredAdTellsTheListenerAtOnceAndShowsNoDialog() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("AppPromoAdLoadingManage_promo_ad", "{\"type\":").commit();
        assertNull(show());
        assertEquals(1, dismissed);
        // With a null listener, create returns a dialog here, which show leaves hidden.
        AppPromoAdDialog dialog = AppPromoAdDialog.create(activity, activity, null);
        dialog.show();
        assertFalse(dialog.isShowing());
    }
}
