/*
 * AIR extension context that exposes one native function, getTempFileForContentData, to the
 * ActionScript side by name; dispose frees nothing.
 */
package com.WelraTec.Android.Content;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ContentExtensionContext extends FREContext {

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
		// A new map is built on each call, and its keys are the names that ActionScript uses to
		// call.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

		functions.put("getTempFileForContentData", new GetTempFileForContentDataFunction());

		return functions;
	}
}
