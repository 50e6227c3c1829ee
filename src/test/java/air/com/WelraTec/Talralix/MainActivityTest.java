/*
 * Robolectric tests of how MainActivity launches. Each test stores preference strings, starts the
 * activity with an intent through TestApp, and reads the Bundle that the React root view received
 * as launch options. The tests cover how preferences map to options and to the window background,
 * how VIEW intents for map files are copied into the cache or turned into document URIs, which
 * file types and schemes are refused, and how a deep link carries the parameters for an online
 * map. A second VIEW intent to the running activity arrives as a LOAD_MAP event, not as launch
 * options.
 */
package air.com.WelraTec.Talralix;

import static com.talralix.TestApp.launchOptions;
import static com.talralix.TestApp.read;
import static com.talralix.TestApp.start;
import static com.talralix.TestApp.view;
import static com.talralix.TestApp.write;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.*;
import android.util.Pair;

import com.facebook.react.bridge.ReadableMap;
import com.talralix.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Inputs are written under the files directory; the copies are expected under the cache
     * directory.
     */
    private final File files = RuntimeEnvironment.getApplication().getFilesDir();
    private final File cache = RuntimeEnvironment.getApplication().getCacheDir();

    /**
     * The cast assumes the activity set a plain ColorDrawable; any other background fails the test
     * with a ClassCastException.
     */
    private static int background(MainActivity activity) {
        return ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
    }

    @Test
    public void launchOptionsComeFromThePreferences() {
        // With no stored preferences, the defaults are the light theme with both feedback options
        // on.
        MainActivity light = start();
        Bundle options = launchOptions(light);
        assertFalse(options.getBoolean("darkTheme"));
        assertTrue(options.getBoolean("dragFeedback") && options.getBoolean("selectionFeedback"));
        assertEquals(light.getColor(R.color.primary_light), background(light));

        // Values are stored as strings: "false" turns drag feedback off, while "no" leaves
        // selection feedback on, as the assertions below expect.
        MainActivity dark = start(new Intent(Intent.ACTION_MAIN), "dark_theme", "true", "drag_feedback", "false",
                "selection_feedback", "no", "bread_crumb", "a>b", "talralix_path", "file:///maps").get();
        options = launchOptions(dark);
        assertTrue(options.getBoolean("darkTheme"));
        assertFalse(options.getBoolean("dragFeedback"));
        assertTrue(options.getBoolean("selectionFeedback"));
        assertEquals("a>b", options.getString("breadCrumb"));
        assertEquals("file:///maps", options.getString("talralixPath"));
        assertEquals(dark.getColor(R.color.primary_dark), background(dark));
    }

    @Test
    public void aMapOpenedByFileIsCopiedIntoTheCacheAndALaterOneIsSentAsLoadMap() throws Exception {
        // Written under the files directory so the intent carries a file URI, not a content URI.
        Uri plan = Uri.fromFile(write(new File(files, "in/plan.mom"), "plan"));
        ActivityController<MainActivity> controller = start(view(plan), "talralix_path", "file:///maps");
        Bundle options = launchOptions(controller.get());
        assertTrue(options.getBoolean("mapToLoad"));
        // The copy keeps the source name, plan.mom, inside the cache directory.
        assertEquals(new File(cache, "plan.mom").getPath(), options.getString("filePath"));
        assertEquals("plan", read(new File(cache, "plan.mom")));

        // The same file is sent again to the running activity; plan.mom already exists in the
        // cache, so the expected copy is "plan (1).mom", delivered as the first emitted event.
        controller.newIntent(view(plan));
        Pair<String, Object> event = TestApp.reactContext(controller.get()).getEmittedEvents().get(0);
        assertEquals("LOAD_MAP", event.first);
        ReadableMap props = (ReadableMap) event.second;
        assertTrue(props.getBoolean("mapToLoad"));
        assertEquals(new File(cache, "plan (1).mom").getPath(), props.getString("filePath"));
        assertEquals("file:///maps", props.getString("talralixPath"));
    }

    @Test
    public void aMapOpenedByContentIsCopiedUnderItsDisplayName() throws Exception {
        // The provider must be registered first, or the content URI cannot resolve; the copy takes
        // the provider's display name, shared.pmom.
        TestDocumentsProvider.register();
        Uri uri = TestDocumentsProvider.document(write(new File(files, "in/shared.pmom"), "shared"));
        Bundle options = launchOptions(start(view(uri), "talralix_path", "file:///maps").get());
        assertEquals(new File(cache, "shared.pmom").getPath(), options.getString("filePath"));
        assertEquals("shared", read(new File(cache, "shared.pmom")));
    }

    @Test
    public void aMapInsideTheTalralixTreeIsReferencedByADocumentUri() {
        // Tree URI of the external-storage folder whose decoded id is "primary:My Maps".
        String tree = "content://com.android.externalstorage.documents/tree/primary%3AMy%20Maps";
        File plan = new File(Environment.getExternalStorageDirectory(), "My Maps/maps/a b.mom");
        Bundle options = launchOptions(start(view(Uri.fromFile(plan)), "talralix_path", tree).get());
        assertTrue(options.getBoolean("mapToLoad"));
        // A file inside the tree is not copied: its path relative to the tree, "maps/a b.mom", is
        // appended to the tree id and percent-encoded as %2Fmaps%2Fa%20b.mom.
        assertEquals(tree + "/document/primary%3AMy%20Maps%2Fmaps%2Fa%20b.mom", options.getString("filePath"));
    }

    @Test
    public void otherTypesAndSchemesAreNotSupported() throws Exception {
        // A local .txt file and an https URI with a .mom name are both refused, so an https URI is
        // refused even when its extension is .mom.
        for (Object uri : new Object[] {Uri.fromFile(write(new File(files, "notes.txt"), "")), "https://a.com/b.mom"}) {
            Bundle options = launchOptions(start(view(uri), "talralix_path", "file:///maps").get());
            assertEquals("File type not supported.", options.getString("error"));
            assertEquals(-3, options.getInt("errorCode"));
            assertFalse(options.containsKey("mapToLoad"));
        }
    }

    @Test
    public void withoutATalralixPathTheMapIsNotLoaded() throws Exception {
        // With no talralix_path preference, the options get no map, no path and no error.
        Bundle options = launchOptions(start(view(Uri.fromFile(write(new File(files, "plan.mom"), "")))).get());
        assertFalse(options.containsKey("mapToLoad") || options.containsKey("filePath") || options.containsKey("error"));
    }

    @Test
    public void aDeepLinkOpensTheMapOnline() {
        // The query parameters m, u, c and t become mapGUID, username, accessToken and mapType.
        Bundle options = launchOptions(start(view("talralix://open?m=GUID-1&u=ann&c=token&t=mindmap")).get());
        assertTrue(options.getBoolean("mapToLoad") && options.getBoolean("openOnline"));
        assertEquals("GUID-1", options.getString("mapGUID"));
        assertEquals("ann", options.getString("username"));
        assertEquals("token", options.getString("accessToken"));
        assertEquals("mindmap", options.getString("mapType"));
    }
}
