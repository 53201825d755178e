/*
 * Checks that openLink starts an ACTION_VIEW intent whose data is the given string.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalLinkUtilsTest {
    @Test
    public void openLinkStartsTheViewIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExternalLinkUtils.openLink(activity, "https://example.org/app");
        // Robolectric records started intents instead of launching them, so the next one can be
        // read back here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/app", started.getDataString());
    }
}
