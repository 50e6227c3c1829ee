/*
 * Checks that exitApp launches ExitActivity in a new, cleared task with no animation and hidden
 * from recents, and that ExitActivity finishes as soon as it is created.
 */
package com.talralix.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import air.com.WelraTec.Talralix.MainActivity;

import com.talralix.TestApp;
import com.talralix.exitapp.ExitAppModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void exitAppClosesTheAppsTask() {
        MainActivity activity = TestApp.start();
        ExitAppModule exitApp = TestApp.module(activity, "ExitApp");
        exitApp.exitApp();

        // The launch is recorded on the application's shadow rather than the activity's.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), started.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        // Masking keeps any extra flags the module adds from failing the check, while all four
        // listed flags must be set.
        assertEquals(flags, started.getFlags() & flags);

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, started).create().get();
        assertTrue(exit.isFinishing());
    }
}
