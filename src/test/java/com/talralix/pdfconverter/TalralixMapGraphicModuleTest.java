/*
 * Tests the conversion module registered as RNHTMLtoPDF, which renders HTML through the converter
 * singleton. Options without html, or with a fileName that climbs out of its folder, are rejected
 * with fixed messages. For valid options, each case runs convert, drains the main looper, then
 * reads the converter's private output file and WebView by reflection. The case ends by resetting
 * the converter through its private destroy method. The singleton's state carries over between
 * calls, so that reset must come before the next conversion.
 */
package com.talralix.pdfconverter;

import static com.talralix.TestApp.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.print.TalralixMapGraphicConverter;
import android.webkit.WebView;

import air.com.WelraTec.Talralix.MainActivity;

import com.facebook.react.bridge.*;
import com.talralix.TestApp;
import com.talralix.TestApp.TestPromise;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.*;

@RunWith(RobolectricTestRunner.class)
public class TalralixMapGraphicModuleTest {
    private static final String HTML = "<html><body>map</body></html>";
    private MainActivity activity;
    private TalralixMapGraphicModule module;

    @Before
    public void startTheApp() {
        activity = TestApp.start();
        module = TestApp.module(activity, "RNHTMLtoPDF");
    }

    /**
     * Reads a private field of the converter singleton; getDeclaredField only finds fields
     * declared on that class itself and throws if the name is absent, which fails the test.
     */
    private static Object converterField(String name) throws Exception {
        Field field = TalralixMapGraphicConverter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(TalralixMapGraphicConverter.getInstance());
    }

    @Test
    public void aMissingHtmlAndAFileNameOutsideTheFolderAreRejected() throws Exception {
        WritableMap options = Arguments.createMap();
        // The empty map has no html, so the htmlString message comes back; once html is set, a
        // fileName containing ".." draws the fileName message instead.
        assertEquals("RNHTMLtoPDF error: Invalid htmlString parameter.", settle(p -> module.convert(options, p)).message);
        options.putString("html", HTML);
        options.putString("fileName", "../a");
        assertEquals("RNHTMLtoPDF error: Invalid fileName parameter.", settle(p -> module.convert(options, p)).message);
    }

    @Test
    public void theHtmlIsLoadedIntoAWebViewForAFilePlacedByFilePathDirectoryOrTheCache() throws Exception {
        String files = activity.getFilesDir().getPath();
        // Each row holds the option key, its value, the exportType and a regex for the expected
        // file path; "\\." matches a literal dot, and the cache row allows digits after "map",
        // such as map123.png. An unrecognised key leaves the file in the cache directory.
        String[][] cases = {{"filePath", files + "/graphics", "png", files + "/graphics/map\\.png"},
                {"directory", "exports", "pdf", files + "/exports/map\\.pdf"},
                {"unknown", "", "png", activity.getCacheDir() + "/map\\d+\\.png"}};
        for (String[] placement : cases) {
            WritableMap options = Arguments.createMap();
            options.putString("html", HTML);
            options.putString("fileName", "map");
            options.putString("exportType", placement[2]);
            options.putString(placement[0], placement[1]);
            module.convert(options, new TestPromise());
            // Runs the tasks queued on the main looper so that the work started by convert has
            // happened before the converter's fields are read.
            ShadowLooper.idleMainLooper();

            assertTrue(((File) converterField("mGraphicFile")).getPath().matches(placement[3]));
            WebView webView = (WebView) converterField("mWebView");
            // The HTML must reach loadDataWithBaseURL unchanged.
            assertEquals(HTML, shadowOf(webView).getLastLoadDataWithBaseURL().data);
            // Robolectric's WebView never reports its visual state, so the busy converter is reset.
            Method destroy = TalralixMapGraphicConverter.class.getDeclaredMethod("destroy");
            // destroy is private, so it needs setAccessible; without this reset the next pass of
            // the loop would meet the converter still holding the previous job.
            destroy.setAccessible(true);
            destroy.invoke(TalralixMapGraphicConverter.getInstance());
        }
    }
}
