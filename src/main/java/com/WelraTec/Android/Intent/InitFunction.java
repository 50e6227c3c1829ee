/*
 * FREFunction whose call ignores its context and arguments and always returns null, so calling it
 * has no effect.
 */
package com.WelraTec.Android.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * The <code>init</code> function implementation.
 * 
 */
public class InitFunction implements FREFunction {
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
	 * com.adobe.fre.FREObject[])
	 */
	public FREObject call(FREContext context, FREObject[] args) {

		return null;
	}

}
