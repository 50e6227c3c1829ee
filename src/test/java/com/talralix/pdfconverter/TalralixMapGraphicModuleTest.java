package com.talralix.pdfconverter;

import static com.talralix.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.print.TalralixMapGraphicConverter;
import android.webkit.WebView;

import air.com.WelraTec.Talralix.MainActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.talralix.TestApp;
import com.talralix.TestApp.TestPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class TalralixMapGraphicModuleTest {
    private static final String HTML = "<html><body>map</body></html>";
    private MainActivity activity;
    private TalralixMapGraphicModule module;

    @Before
    public void startTheApp() {
        activity = TestApp.start(new Intent(Intent.ACTION_MAIN)).get();
        module = TestApp.module(activity, "RNHTMLtoPDF");
    }

    private static Object converterField(String name) throws Exception {
        Field field = TalralixMapGraphicConverter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(TalralixMapGraphicConverter.getInstance());
    }

    @Test
    public void aMissingHtmlAndAFileNameOutsideTheFolderAreRejected() throws Exception {
        WritableMap options = Arguments.createMap();
        assertEquals("RNHTMLtoPDF error: Invalid htmlString parameter.", settle(p -> module.convert(options, p)).message);
        options.putString("html", HTML);
        options.putString("fileName", "../a");
        assertEquals("RNHTMLtoPDF error: Invalid fileName parameter.", settle(p -> module.convert(options, p)).message);
    }

    @Test
    public void theHtmlIsLoadedIntoAWebViewForAFilePlacedByFilePathDirectoryOrTheCache() throws Exception {
        File folder = new File(activity.getFilesDir(), "graphics");
        String[][] cases = {{"filePath", folder.getPath(), "png"}, {"directory", "exports", "pdf"}, {null, null, "png"}};
        for (String[] placement : cases) {
            WritableMap options = Arguments.createMap();
            options.putString("html", HTML);
            options.putString("fileName", "map");
            options.putString("exportType", placement[2]);
            if (placement[0] != null) {
                options.putString(placement[0], placement[1]);
            }
            module.convert(options, new TestPromise());
            ShadowLooper.idleMainLooper();

            File file = (File) converterField("mGraphicFile");
            WebView webView = (WebView) converterField("mWebView");
            assertEquals(HTML, shadowOf(webView).getLastLoadDataWithBaseURL().data);
            // Robolectric's WebView draws nothing and never reports its visual state, which starts
            // the export: the conversion stays busy until it is reset.
            Method destroy = TalralixMapGraphicConverter.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(TalralixMapGraphicConverter.getInstance());

            if (placement[0] == null) {
                assertEquals(activity.getCacheDir(), file.getParentFile());
                assertTrue(file.getName().startsWith("map") && file.getName().endsWith(".png"));
            } else {
                File expected = placement[0].equals("filePath") ? new File(folder, "map.png")
                        : new File(activity.getFilesDir(), "exports/map.pdf");
                assertEquals(expected, file);
                assertTrue(expected.getParentFile().isDirectory());
            }
        }
    }
}
