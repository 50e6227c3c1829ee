/*
 * Extension entry point: every createContext call returns a new ModelExtensionContext whatever
 * extId is passed, and initialize and dispose do nothing.
 */
package com.WelraTec.Android.Model;

import com.WelraTec.Android.Model.Functions.ModelExtensionContext;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ModelExtension implements FREExtension {

	public static final String TAG = "ModelExtension";

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext( String extId )
    {
        return new ModelExtensionContext();
    }

    @Override
    public void dispose()
    {
    }

}
