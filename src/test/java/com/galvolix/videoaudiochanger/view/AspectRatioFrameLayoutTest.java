/*
 * Checks under Robolectric that AspectRatioFrameLayout shrinks one measured side so that width
 * over height keeps the set ratio, and that it rejects a negative ratio.
 */
package com.galvolix.videoaudiochanger.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioFrameLayoutTest {
    @Test
    public void measuredSizeFollowsTheRatio() {
        AspectRatioFrameLayout layout = new AspectRatioFrameLayout(RuntimeEnvironment.getApplication(), null);
        // A ratio of 2 in an exact 1600 by 1600 box keeps the width and halves the height: 1600 /
        // 2 = 800.
        layout.setAspectRatio(2);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        assertEquals(1600, layout.getMeasuredWidth());
        assertEquals(800, layout.getMeasuredHeight());
        // At 0.5 the width gives way instead: 1600 * 0.5 = 800 wide and the full 1600 high.
        layout.setAspectRatio(0.5);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        assertEquals(800, layout.getMeasuredWidth());
        assertEquals(1600, layout.getMeasuredHeight());
        // in a scroll container the height follows the width
        layout.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With an unspecified height only the width bounds the view, so the height grows to 1600 /
        // 0.5 = 3200 instead of the width shrinking.
        assertEquals(1600, layout.getMeasuredWidth());
        assertEquals(3200, layout.getMeasuredHeight());
        // The ratio is checked when it is set, before any measuring.
        assertThrows(IllegalArgumentException.class, () -> layout.setAspectRatio(-1));
    }
}
