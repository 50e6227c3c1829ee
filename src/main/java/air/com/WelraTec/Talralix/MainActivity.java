/*
 * Builds the React Native launch properties for the "Talralix" component from the app's stored
 * preferences and from the URI the activity was opened with. Deep links are turned into online-map
 * properties. A content or file URI is accepted only for a supported extension. It is then either
 * referenced as a document URI inside the stored Talralix directory tree or copied into the cache
 * directory. The same builder runs for the first launch and, on each later ACTION_VIEW intent, its
 * bundle is converted to a map and emitted to JavaScript as a "LOAD_MAP" event. Failures are
 * reported through an "error" property instead of being thrown.
 */
package air.com.WelraTec.Talralix;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.core.content.ContextCompat;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.talralix.scopedstorage.RNScopedStorageTalralixModule;
import com.talralix.util.TalralixUtils;
import com.zoontek.rnbootsplash.RNBootSplash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class MainActivity extends ReactActivity {

    protected SharedPreferences preferences = null;
    /**
     * Matched case-sensitively against the text after the last dot of the file name, so "map.pmom"
     * passes and "map.MOM" is rejected with errorCode -3.
     */
    public static final List<String> SUPPORTED_TYPES = Arrays.asList("mom", "pmom");

    /**
     * Returns the name of the main component registered from JavaScript. This is
     * used to schedule rendering of the component. e.g. "MyReactNativeApp"
     */
    @Override
    protected String getMainComponentName() {
        return "Talralix";
    }


    /**
     * Returns the instance of the {@link ReactActivityDelegate}. Here we use a util class {@link
     * DefaultReactActivityDelegate} which allows you to easily enable Fabric and Concurrent React
     * (aka React 18) with two boolean flags.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new DefaultReactActivityDelegate(
            this,
            getMainComponentName(),
            // If you opted-in for the New Architecture, we enable the Fabric Renderer.
            DefaultNewArchitectureEntryPoint.getFabricEnabled(), // fabricEnabled
            // If you opted-in for the New Architecture, we enable Concurrent React (i.e. React 18).
            DefaultNewArchitectureEntryPoint.getConcurrentReactEnabled() // concurrentRootEnabled
            ) {
            // Returns a new Bundle on every call. Preference values are read first, and then the
            // intent's data URI decides which of the deep-link, error or file-loading properties
            // are added. An early return keeps later keys from being added.
            private Bundle getAppLaunchOptions(Intent intent) {
                Bundle initialProperties = new Bundle();

                String talralixPath = null;
                // If anything in this block throws, the properties after that point are skipped
                // and talralixPath stays null, so a supported file URI later returns without being
                // loaded.
                try {
                    String packageName = getApplicationContext().getPackageName();
                    String preferenceName = packageName + "_preferences";
                    // The name packageName + "_preferences" is the file Android uses for default
                    // shared preferences, so this reads the settings stored there.
                    SharedPreferences preferences = getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
                    // Preferences hold strings, not booleans: only the exact value "true" enables
                    // the dark theme, and a missing key means light.
                    boolean darkTheme = "true".equals(preferences.getString("dark_theme", null));
                    String dragFeedback = preferences.getString("drag_feedback", null);
                    String selectionFeedback = preferences.getString("selection_feedback", null);

                    int themeColor = ContextCompat.getColor(getApplicationContext(), darkTheme ? R.color.primary_dark : R.color.primary_light);

                    talralixPath = preferences.getString("talralix_path", null);
                    // Feedback defaults to on: only the exact string "false" disables it, while
                    // null or any other value keeps it enabled.
                    boolean disableDragFeedback = "false".equals(dragFeedback);
                    boolean disableSelectionFeedback = "false".equals(selectionFeedback);


                    // Put params into the launch options
                    initialProperties.putBoolean("darkTheme", darkTheme);
                    initialProperties.putBoolean("dragFeedback", !disableDragFeedback);
                    initialProperties.putBoolean("selectionFeedback", !disableSelectionFeedback);
                    initialProperties.putString("breadCrumb", preferences.getString("bread_crumb", null));
                    initialProperties.putString("talralixPath", talralixPath);

                    // window background
                    getWindow().getDecorView().setBackgroundColor(themeColor);
                } catch (Exception ignored) {
                }
                // Check if the activity was launched with data to open
                Uri data = intent.getData();
                if (data != null) {
                    try {
                        // Deep links return here, so they skip the file checks and do not need
                        // talralixPath. A missing query parameter is stored as a null string.
                        if ("talralix".equals(data.getScheme())) {
                            String mapGUID = data.getQueryParameter("m");
                            String username = data.getQueryParameter("u");
                            String accessToken = data.getQueryParameter("c");
                            String type = data.getQueryParameter("t");

                            initialProperties.putBoolean("mapToLoad", true);
                            initialProperties.putBoolean("openOnline", true);
                            initialProperties.putString("mapGUID", mapGUID);
                            initialProperties.putString("username", username);
                            initialProperties.putString("accessToken", accessToken);
                            initialProperties.putString("mapType", type);

                            return initialProperties;
                        }

                        // Get the file name
                        String fileName = null;
                        // Only content and file schemes can carry a loadable file; any other
                        // scheme ends here with the same -3 code used for a bad extension.
                        String scheme = data.getScheme();
                        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                            Cursor cursor = getContentResolver().query(data, null, null, null, null);
                            try {
                                if (cursor != null && cursor.moveToFirst()) {
                                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                            fileName = data.getLastPathSegment();
                        } else {
                            initialProperties.putString("error", "File type not supported.");
                            initialProperties.putInt("errorCode", -3);
                            return initialProperties;
                        }

                        // Falls back to a resolved filesystem path, and then to a fixed name with
                        // a supported extension so that the extension check still passes.
                        if (fileName == null) {
                            String path = TalralixUtils.getPathFromUri(getContext(), data);
                            if (path != null) {
                                // This splits only on backslashes. A path like "/storage/x/a.mom"
                                // keeps its slashes here, and the File.getName() call below
                                // reduces it to "a.mom".
                                fileName = path.substring(path.lastIndexOf("\\") + 1);
                            } else {
                                fileName = "Attachment.mom";
                            }
                        }
                        fileName = new File(fileName).getName();
                        String extension = "";
                        // The requirement i > 0 gives a name such as ".mom" an empty extension, so
                        // it is rejected. "a.b.mom" yields "mom".
                        int i = fileName.lastIndexOf('.');
                        if (i > 0) {
                            extension = fileName.substring(i + 1);
                        }
                        if (SUPPORTED_TYPES.indexOf(extension) < 0) {
                            initialProperties.putString("error", "File type not supported.");
                            initialProperties.putInt("errorCode", -3);
                            return initialProperties;
                        }

                        // Without a stored Talralix directory, the supported file is not loaded:
                        // neither mapToLoad nor filePath is set.
                        if (talralixPath==null) {
                            return initialProperties;
                        }

                        Uri talralixDirectoryUri = Uri.parse(talralixPath);
                        // The stored path is a tree URI string, and it is resolved to a filesystem
                        // path so that it can be compared with the opened file's path.
                        String talralixDirectoryPath = RNScopedStorageTalralixModule.getDirectoryPathFromUri(getBaseContext(), talralixDirectoryUri);

                        // Set before any copy is attempted, so it stays true even if the copy
                        // below records an error.
                        initialProperties.putBoolean("mapToLoad", true);

                        // try to get talralix local path
                        String filePath = null;
                        try {
                            String targetFilePath = TalralixUtils.getPathFromUri(getContext(), data);
                            // If the opened file lies inside the stored Talralix directory, it is
                            // referenced by a document URI under that tree instead of being copied
                            // into the cache.
                            if (talralixDirectoryPath != null && targetFilePath != null && targetFilePath.contains(talralixDirectoryPath)) {
                                // The directory prefix is removed, and the leading separator is
                                // kept. For example, "/x/Talralix/sub/m.mom" with directory
                                // "/x/Talralix" gives "/sub/m.mom".
                                String relativePath = targetFilePath.replace(talralixDirectoryPath, "");
                                String lastPath = talralixDirectoryUri.getLastPathSegment();
                                // URLEncoder writes spaces as "+", so they are turned into "%20" in
                                // both parts; "/" becomes "%2F". Example: a relative path "/a b.mom"
                                // becomes "%2Fa%20b.mom".
                                filePath = talralixPath + "/document/" + (URLEncoder.encode(lastPath, "UTF-8") + URLEncoder.encode(relativePath, "UTF-8")).replaceAll("\\+","%20");
                            }
                        } catch (Exception ignored) { }
                        try {
                            if (filePath != null) {
                                initialProperties.putString("filePath", filePath);
                            } else {
                                // Files outside the Talralix tree are copied into the app cache,
                                // and JavaScript receives the absolute path of that copy.
                                String cachePath = getApplication().getCacheDir().getPath();
                                File targetFile = new File(cachePath, fileName);
                                //Si hay un archivo con el mismo nombre se renombra
                                if (targetFile.exists()){
                                    // The split is at the first dot: "a.b.mom" gives name "a" and
                                    // extension "b.mom", so the free name found would be "a
                                    // (1).b.mom".
                                    String fileNameWithoutExtension = fileName.substring(0,fileName.indexOf("."));
                                    String fileExtension = fileName.substring(fileName.indexOf(".")+1);
                                    targetFile = retryRename(cachePath, fileNameWithoutExtension, fileExtension,1);
                                }
                                // Open a stream from the URI
                                try (InputStream stream = getContentResolver().openInputStream(data)) {
                                    copyInputStreamToFile(stream, targetFile);
                                    initialProperties.putString("filePath", targetFile.getAbsolutePath());
                                } catch (Exception e) {
                                    // Only the exception's toString is reported here. The outer
                                    // handlers below add the URI path and the full stack trace.
                                    initialProperties.putString("error", e.toString());
                                }
                            }
                        } catch (Exception e) {
                            // The stack trace is captured as text so that JavaScript receives it
                            // in the "error" string together with the URI path.
                            StringWriter stringWriter = new StringWriter();
                            e.printStackTrace(new PrintWriter(stringWriter));
                            String stack = stringWriter.toString();
                            initialProperties.putString("error", "uri: " + data.getPath() + "\n" + "stack: " + stack);
                        }
                    } catch (Exception e) {
                        StringWriter stringWriter = new StringWriter();
                        e.printStackTrace(new PrintWriter(stringWriter));
                        String stack = stringWriter.toString();
                        initialProperties.putString("error", "uri: " + data.getPath() + "\n" + "stack: " + stack);
                    }
                }

                return initialProperties;
            }

            @Override
            protected Bundle getLaunchOptions() {
                return getAppLaunchOptions(getIntent());
            }

            @Override
            public boolean onNewIntent(Intent intent) {
                // The delegate gets the intent first. The launch-option bundle is then rebuilt
                // from the new intent instead of from getIntent().
                boolean result = super.onNewIntent(intent);
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    Bundle initialProperties = getAppLaunchOptions(intent);
                    // An empty bundle sends no event. This happens, for example, when the
                    // preference read failed and the intent had no data.
                    if (initialProperties.size() > 0) {
                        WritableMap newInitialProperties = Arguments.createMap();
                        Set<String> keys = initialProperties.keySet();
                        // Bundle values are copied into a bridge map by runtime type. Null becomes
                        // an explicit JS null (for example, a missing breadCrumb), and types not
                        // listed, such as Long, are dropped.
                        for (String key : keys) {
                            Object property = initialProperties.get(key);
                            if (property == null) {
                                newInitialProperties.putNull(key);
                            } else if (property instanceof Boolean) {
                                newInitialProperties.putBoolean(key, (boolean) property);
                            } else if (property instanceof Integer) {
                                newInitialProperties.putInt(key, (int) property);
                            } else if (property instanceof Double) {
                                newInitialProperties.putDouble(key, (double) property);
                            } else if (property instanceof String) {
                                newInitialProperties.putString(key, (String) property);
                            }
                        }
                        try {
                            // If there is no current React context, this throws inside the try and
                            // the event is discarded without notice.
                            getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("LOAD_MAP", newInitialProperties);
                        } catch (Exception ex) { }
                    }
                }
                return result;
            }




            // Tries "name (1).ext", "name (2).ext" and so on, recursing until a name is found that
            // does not exist in the cache directory. For example, if "map (1).mom" exists, it
            // returns "map (2).mom".
            private File retryRename(String cachePath, String fileNameNoExt, String fileExtension, int count) {
                File f = new File(cachePath,fileNameNoExt+" ("+ count +")."+fileExtension);
                if (f.exists()) return retryRename(cachePath, fileNameNoExt, fileExtension, count+1);
                return f;
            }

            // Creates or overwrites the target and copies it in 1 KB chunks until read returns -1.
            // The input stream is closed by the caller, not here.
            private void copyInputStreamToFile(InputStream in, File file) throws IOException {
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int length;

                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                }
            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The boot splash is initialised before the React activity is created. Passing null means
        // no saved instance state is handed to the superclass.
        RNBootSplash.init(this);
        super.onCreate(null);
    }

}
