/*
 * Extension entry point whose createContext returns a new ContentExtensionContext for any context
 * name; initialize and dispose do nothing.
 */
package com.WelraTec.Android.Content;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ContentExtension implements FREExtension {

	@Override
	public FREContext createContext(String contextName) {

		return new ContentExtensionContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

}
