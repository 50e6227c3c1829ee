/*
 * Checks that ExtraDimensions reports the status bar height in dp rather than pixels, by comparing
 * it with the framework's status_bar_height dimension at a known screen density.
 */
package com.talralix.extradimensions;

import static com.talralix.TestApp.settle;
import static org.junit.Assert.*;

import android.content.res.Resources;

import air.com.WelraTec.Talralix.MainActivity;

import com.facebook.react.bridge.ReadableMap;
import com.talralix.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ExtraDimensionsModuleTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theStatusBarHeightIsGivenInDp() throws Exception {
        MainActivity activity = TestApp.start();
        ExtraDimensionsModule module = TestApp.module(activity, "ExtraDimensions");
        ReadableMap dimensions = (ReadableMap) settle(module::getDimensions).value;

        Resources resources = activity.getResources();
        int pixels = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        // A zero height would let the division check below pass for a module that reports nothing.
        assertTrue(pixels > 0);
        // The xxhdpi qualifier gives a density of 3, so for example 72 px must come back as 24 dp;
        // the 0.001 tolerance absorbs floating-point rounding.
        assertEquals(pixels / 3.0, dimensions.getDouble("STATUS_BAR_HEIGHT"), 0.001);
    }
}
