package com.WelraTec.Android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Does the Adobe AIR runtime's part for one extension, under Robolectric for the activity:
 * -Dext=Content|Intent|Model|TextInput, -Dcall="function arg,arg" (an argument [a|b] is an array),
 * -Ddata=URI for the data of the activity's intent. Prints what the function returns and the
 * status events. Not a test: run it by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AirExample {

    @Test
    public void run() throws Exception {
        String name = System.getProperty("ext");
        FREExtension extension = (FREExtension) Class.forName("com.WelraTec.Android." + name + "." + name + "Extension")
                .getDeclaredConstructor().newInstance();
        extension.initialize();
        FREContext context = extension.createContext(name);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (System.getProperty("data") != null) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        context.setActivity(Robolectric.buildActivity(Activity.class, intent).setup().get());

        String[] call = System.getProperty("call").split(" ", 2);
        String[] values = call.length > 1 ? call[1].split(",") : new String[0];
        FREObject[] args = new FREObject[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i].startsWith("[") && values[i].endsWith("]")) {
                String[] items = values[i].substring(1, values[i].length() - 1).split("\\|");
                FREArray array = FREArray.newArray(items.length);
                for (int j = 0; j < items.length; j++) {
                    array.setObjectAt(j, FREObject.newObject(items[j]));
                }
                args[i] = array;
            } else {
                args[i] = FREObject.newObject(values[i]);
            }
        }
        FREObject result = context.getFunctions().get(call[0]).call(context, args);
        System.out.println(call[0] + " returned: " + (result == null ? null : result.getAsString()));
        for (String[] event : context.getStatusEvents()) {
            System.out.println("status event: " + Arrays.toString(event));
        }
        context.dispose();
        extension.dispose();
    }
}
