package air.com.WelraTec.Talralix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, the Android host here: MainApplication and MainActivity from
 * the manifest. -Duri="URI [URI...]": the first is the launching VIEW intent, the others later VIEW
 * intents; -Dpref.KEY=VALUE: the app's preferences. Prints the launch options that the JS root
 * receives and the events sent to JS. Not a test: run it by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        SharedPreferences.Editor preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("air.com.WelraTec.Talralix_preferences", 0).edit();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("pref.")) {
                preferences.putString(name.substring(5), System.getProperty(name));
            }
        }
        preferences.commit();

        String[] uris = System.getProperty("uri", "").trim().split("\\s+");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (!uris[0].isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uris[0]));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ReactRootView root = (ReactRootView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("JS main component: " + root.getJSModuleName());
        System.out.println("launch options: " + root.getAppProperties());

        for (int i = 1; i < uris.length; i++) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uris[i])));
        }
        ReactApplication application = (ReactApplication) controller.get().getApplication();
        System.out.println("events: " + application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getEmittedEvents());
    }
}
