package air.com.WelraTec.Talralix;

import static com.talralix.TestApp.launchOptions;
import static com.talralix.TestApp.start;
import static com.talralix.TestApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;

import com.facebook.react.bridge.ReadableMap;
import com.talralix.TestApp;
import com.talralix.TestDocumentsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private File map(String name) throws Exception {
        File file = new File(context.getFilesDir(), "downloads/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("map " + name).getBytes());
        return file;
    }

    private static int background(MainActivity activity) {
        return ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
    }

    @Test
    public void launchOptionsComeFromThePreferences() {
        MainActivity light = start(new Intent(Intent.ACTION_MAIN)).get();
        Bundle options = launchOptions(light);
        assertFalse(options.getBoolean("darkTheme"));
        assertTrue(options.getBoolean("dragFeedback"));
        assertTrue(options.getBoolean("selectionFeedback"));
        assertEquals(context.getColor(R.color.primary_light), background(light));

        MainActivity dark = start(new Intent(Intent.ACTION_MAIN), "dark_theme", "true", "drag_feedback", "false",
                "selection_feedback", "no", "bread_crumb", "a>b", "talralix_path", "file:///maps").get();
        options = launchOptions(dark);
        assertTrue(options.getBoolean("darkTheme"));
        assertFalse(options.getBoolean("dragFeedback"));
        assertTrue(options.getBoolean("selectionFeedback"));
        assertEquals("a>b", options.getString("breadCrumb"));
        assertEquals("file:///maps", options.getString("talralixPath"));
        assertEquals(context.getColor(R.color.primary_dark), background(dark));
    }

    @Test
    public void aMapOpenedByFileIsCopiedIntoTheCacheAndALaterOneIsSentAsLoadMap() throws Exception {
        File plan = map("plan.mom");
        ActivityController<MainActivity> controller = start(view(Uri.fromFile(plan)), "talralix_path", "file:///maps");
        Bundle options = launchOptions(controller.get());
        File copy = new File(context.getCacheDir(), "plan.mom");
        assertTrue(options.getBoolean("mapToLoad"));
        assertEquals(copy.getAbsolutePath(), options.getString("filePath"));
        assertEquals("map plan.mom", new String(Files.readAllBytes(copy.toPath())));

        controller.newIntent(view(Uri.fromFile(plan)));
        List<Pair<String, Object>> events = TestApp.reactContext(controller.get()).getEmittedEvents();
        assertEquals(1, events.size());
        assertEquals("LOAD_MAP", events.get(0).first);
        ReadableMap props = (ReadableMap) events.get(0).second;
        assertTrue(props.getBoolean("mapToLoad"));
        assertEquals(new File(context.getCacheDir(), "plan (1).mom").getAbsolutePath(), props.getString("filePath"));
        assertEquals("file:///maps", props.getString("talralixPath"));
    }

    @Test
    public void aMapOpenedByContentIsCopiedUnderItsDisplayName() throws Exception {
        File plan = map("shared.pmom");
        TestDocumentsProvider.register();
        Uri uri = Uri.parse("content://" + TestDocumentsProvider.AUTHORITY + "/document/" + Uri.encode(TestDocumentsProvider.id(plan)));
        Bundle options = launchOptions(start(view(uri), "talralix_path", "file:///maps").get());
        File copy = new File(context.getCacheDir(), "shared.pmom");
        assertEquals(copy.getAbsolutePath(), options.getString("filePath"));
        assertNull(options.getString("error"));
        assertEquals("map shared.pmom", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void aMapInsideTheTalralixTreeIsReferencedByADocumentUri() {
        String tree = "content://com.android.externalstorage.documents/tree/primary%3ATalralix";
        File plan = new File(Environment.getExternalStorageDirectory(), "Talralix/maps/a b.mom");
        Bundle options = launchOptions(start(view(Uri.fromFile(plan)), "talralix_path", tree).get());
        assertTrue(options.getBoolean("mapToLoad"));
        assertEquals(tree + "/document/primary%3ATalralix%2Fmaps%2Fa%20b.mom", options.getString("filePath"));
    }

    @Test
    public void otherTypesAndSchemesAreNotSupported() throws Exception {
        for (Object uri : new Object[] {Uri.fromFile(map("notes.txt")), "https://example.com/plan.mom"}) {
            Bundle options = launchOptions(start(view(uri), "talralix_path", "file:///maps").get());
            assertEquals("File type not supported.", options.getString("error"));
            assertEquals(-3, options.getInt("errorCode"));
            assertFalse(options.containsKey("mapToLoad"));
        }
    }

    @Test
    public void withoutATalralixPathTheMapIsNotLoaded() throws Exception {
        Bundle options = launchOptions(start(view(Uri.fromFile(map("plan.mom")))).get());
        assertFalse(options.containsKey("mapToLoad"));
        assertFalse(options.containsKey("filePath"));
        assertNull(options.getString("error"));
    }

    @Test
    public void aDeepLinkOpensTheMapOnline() {
        Bundle options = launchOptions(start(view("talralix://open?m=GUID-1&u=ann&c=token&t=mindmap")).get());
        assertTrue(options.getBoolean("mapToLoad"));
        assertTrue(options.getBoolean("openOnline"));
        assertEquals("GUID-1", options.getString("mapGUID"));
        assertEquals("ann", options.getString("username"));
        assertEquals("token", options.getString("accessToken"));
        assertEquals("mindmap", options.getString("mapType"));
    }
}
