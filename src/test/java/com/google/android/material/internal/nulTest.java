/*
 * Checks that nul caches the first text width it measures: a later call gives that width back even
 * for longer text, until setTextWidthDirty(true) makes it measure again.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class nulTest {
    @Test
    public void widthIsMeasuredOnceUntilMarkedStale() {
        nul helper = new nul(null);
        float width = helper.getTextWidth("abc");
        // A delta of 0 demands the exact cached value.
        assertEquals(width, helper.getTextWidth("abcdef"), 0f);
        helper.setTextWidthDirty(true);
        assertTrue(helper.getTextWidth("abcdef") > width);
    }
}
