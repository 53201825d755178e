/*
 * Builds a RemoveAdView with fade-in and fade-out attributes inside an AppCompat activity themed
 * AppTheme. It checks that the view starts GONE, that its gif plays only while the view is
 * attached to a window, and that show and hide switch visibility, show also setting an animation.
 */
package com.galvolix.inappbillingadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import com.felipecsl.gifimageview.library.GifImageView;
import com.galvolix.videoaudiochanger.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdViewTest {
    @Test
    public void playsTheGifOnceAttachedAndTogglesWithItsAnimations() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so it is in place when the activity is created.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        RemoveAdView view = new RemoveAdView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inAnimation, "@android:anim/fade_in")
                .addAttribute(R.attr.outAnimation, "@android:anim/fade_out").build());
        GifImageView gif = view.findViewById(R.id.remove_ad_gif);
        assertEquals(View.GONE, view.getVisibility());

        activity.setContentView(view);
        // One second of main-looper time lets the work the view posts on attaching run before the
        // gif is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(gif.isAnimating());
        assertNotNull(gif.getDrawable());
        ((ViewGroup) view.getParent()).removeView(view);
        assertFalse(gif.isAnimating());

        view.show();
        assertEquals(View.VISIBLE, view.getVisibility());
        // The animation set here comes from the view's attributes, given as fade_in.
        assertNotNull(view.getAnimation());
        view.hide();
        assertEquals(View.GONE, view.getVisibility());
    }
}
