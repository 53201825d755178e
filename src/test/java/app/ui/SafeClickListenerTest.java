/*
 * Checks that SafeClickListener lets a first click through, drops a click made straight after it,
 * and accepts clicks again once 200 ms of main-looper time have passed.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import org.robolectric.Robolectric;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SafeClickListenerTest {
    @Test
    public void secondClickInsideTheDebounceIsIgnored() {
        int[] clicks = new int[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        view.setOnClickListener(new SafeClickListener() {
            @Override public void onSafeClick(View v) { clicks[0]++; }
        });
        view.performClick();
        // The second click comes at the same looper time, inside the debounce window, so
        // onSafeClick is not called again.
        view.performClick();
        assertEquals(1, clicks[0]);
        // Advancing the main looper clock by 200 ms ends the window.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        view.performClick();
        assertEquals(2, clicks[0]);
        // the flag is static: leave it enabled for the tests that follow
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }
}
