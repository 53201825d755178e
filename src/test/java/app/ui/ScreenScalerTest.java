/*
 * Checks that ScreenScaler, once initialized from an activity, scales the sizes, margins and pixel
 * text size in a view tree by one factor taken from the screen.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenScalerTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sizeMarginsAndTextScaleToTheScreen() {
        // 720x1280 at 320 dpi: both ratios are 2/3, the density factor 420/320
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenScaler.initialize(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TextView text = new TextView(activity);
        // 320 × 2/3 × 420/320 = 280, the same factor of 7/8 that turns the 64 px margin into 56
        // and the 32 px text into 28.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(320, -2);
        params.topMargin = 64;
        root.addView(text, params);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        ScreenScaler.scaleView(root);
        LinearLayout.LayoutParams scaled = (LinearLayout.LayoutParams) text.getLayoutParams();
        assertEquals(280, scaled.width);
        // WRAP_CONTENT (-2) is a marker, not a size, so it stays unscaled.
        assertEquals(-2, scaled.height);
        assertEquals(56, scaled.topMargin);
        assertEquals(28f, text.getTextSize(), 0f);
    }
}
