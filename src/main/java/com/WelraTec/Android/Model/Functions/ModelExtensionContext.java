/*
 * A native-extension context that maps two function names to handlers. getFunctions registers
 * "init", which does nothing, and "getModel", which returns the device model string from
 * Build.MODEL. The handlers are inner classes with no state of their own.
 */
package com.WelraTec.Android.Model.Functions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class ModelExtensionContext extends FREContext {

    public static final String TAG = "ModelExtensionContext";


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
        // A new map with new handler instances is built on every call.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        // Add all functions
        functions.put( InitFunction.KEY, new InitFunction() );
        functions.put( GetModelFunction.KEY, new GetModelFunction() );

        return functions;
    }


    /**
     * The <code>init</code> function implementation.
     * 
     */
    public class InitFunction implements FREFunction {

        /**
         * Name under which getFunctions registers this handler.
         */
        public static final String KEY  = "init";

    	/*
    	 * (non-Javadoc)
    	 * 
    	 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
    	 * com.adobe.fre.FREObject[])
    	 */
    	public FREObject call(FREContext context, FREObject[] args) {

            // Takes no action and returns null whatever the arguments.
            return null;
    	}

    }

    /**
     * The <code>getModel</code> function implementation.
     * 
     */
    public class GetModelFunction implements FREFunction {
        /**
         * Name under which getFunctions registers the model lookup.
         */
        public static final String KEY  = "getModel";

    	/*
    	 * (non-Javadoc)
    	 * 
    	 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
    	 * com.adobe.fre.FREObject[])
    	 */
    	public FREObject call(FREContext context, FREObject[] args) {
    		FREObject retVal = null;
    		try {
    			// Build.MODEL is the device model name reported by Android; if the result object
    			// can't be created on this thread, the exception is swallowed and null is
    			// returned.
    			retVal = FREObject.newObject(Build.MODEL);
    		}

    		catch (FREWrongThreadException e) {

            }

    		return retVal;
    	}
    }
}
