/*
 * AIR extension context that exposes two native functions to ActionScript, init and sendEmail,
 * looked up by name; dispose frees nothing.
 */
package com.WelraTec.Android.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class IntentExtensionContext extends FREContext {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adobe.fre.FREContext#dispose()
	 */
	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

		// The keys must match the names the ActionScript side passes; an unknown name has no entry
		// in the map.
		functions.put("init", new InitFunction());
		functions.put("sendEmail", new SendEmailFunction());

		return functions;
	}
}
