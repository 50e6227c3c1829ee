package com.WelraTec.Android.Intent;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Provides an Adobe AIR Extension to launch Android intents
 *
 */
public class IntentExtension implements FREExtension {
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adobe.fre.FREExtension#createContext(java.lang.String)
	 */
	public FREContext createContext(String contextName) {
		// Logs the same message at all four levels; every name yields a new
		// IntentExtensionContext.
		Log.d("DEBUG", "Create context " + contextName);

		Log.i("Info", "Create context " + contextName);

		Log.e("ERROR", "Create context " + contextName);

		Log.w("Warn", "Create context " + contextName);

		return new IntentExtensionContext();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adobe.fre.FREExtension#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adobe.fre.FREExtension#initialize()
	 */
	public void initialize() {
	}

}
