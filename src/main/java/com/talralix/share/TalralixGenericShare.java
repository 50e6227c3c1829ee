/*
 * Opens the system share chooser without a fixed target app, so the package, default web link and
 * Play Store link all return null.
 */
package com.talralix.share;

import android.content.ActivityNotFoundException;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

public class TalralixGenericShare extends TalralixShareIntent {

    public TalralixGenericShare(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void open(ReadableMap options) throws ActivityNotFoundException {
        // Fills the intent from the options first, so the subject, text or file stream are set
        // before the chooser is shown.
        super.open(options);
        openIntentChooser();

    }

    @Override
    protected String getDefaultWebLink() {
        return null;
    }

    @Override
    protected String getPackage() {
        return null;
    }

    @Override
    protected String getPlayStoreLink() {
        return null;
    }
}
