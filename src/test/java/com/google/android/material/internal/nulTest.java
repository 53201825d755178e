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
        float width = helper.class__2("abc");
        assertEquals(width, helper.class__2("abcdef"), 0f);
        helper.case__2(true);
        assertTrue(helper.class__2("abcdef") > width);
    }
}
