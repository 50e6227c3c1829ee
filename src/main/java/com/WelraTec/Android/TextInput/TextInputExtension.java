/*
 * Extension entry point: every createContext call returns a new TextInputExtensionContext whatever
 * extId is passed, and initialize and dispose do nothing.
 */
package com.WelraTec.Android.TextInput;

import com.WelraTec.Android.TextInput.Functions.TextInputExtensionContext;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class TextInputExtension implements FREExtension {

	public static final String TAG = "TextInputExtension";

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext( String extId )
    {
        // A fresh context means fresh default labels and no dialog, title or text.
        return new TextInputExtensionContext();
    }

    @Override
    public void dispose()
    {
    }


}
