/*
 * Exposes Android file operations to React Native on top of a base scoped-storage module: copying
 * and moving between plain paths, bundle assets and content URIs, existence checks, folder picking
 * with a chosen start location, the all-files-access settings screen, and stat. copyInner does the
 * actual copying for both copyFile and moveFile. The superclass's hasPermission gates most
 * content-URI work. openFilePermission and openDocumentTree share the activityEventListener field,
 * so starting either one drops any listener still waiting from an earlier call. Many exported
 * methods simply delegate to the superclass.
 */
package com.talralix.scopedstorage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.RNFetchBlob.R;
import com.RNFetchBlob.Utils.PathResolver;
import com.ammarahmed.scopedstorage.RNScopedStorageModule;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.talralix.exceptions.ServiceException;
import com.talralix.util.TalralixUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class RNScopedStorageTalralixModule extends RNScopedStorageModule {

  /**
   * Prefixes that decide how a path is opened: through the content resolver, or as an APK asset
   * named by the rest of the string.
   */
  public static final String FILE_PREFIX_CONTENT = "content://";
  public static final String FILE_PREFIX_BUNDLE_ASSET = "bundle-assets://";


  /**
   * Request code for the folder picker; the picker listener only reports a folder for this code.
   */
  private int REQUEST_CODE = 27867;
  /**
   * Request code for the all-files-access settings screen; only this code resolves
   * openFilePermission's promise.
   */
  private int REQUEST_SETTINGS_CODE = 27118;
  /**
   * MIME type given to documents that copyInner creates inside a picked tree.
   */
  public static final String MOM_MIME_TYPE = "application/octet-stream";

  /**
   * Document-ID prefixes that getDirectoryPathFromUri maps to a filesystem root; any other prefix
   * is treated as a removable volume name.
   */
  private static final String PRIMARY_TYPE = "primary";
  private static final String RAW_TYPE = "raw";

  /**
   * Single slot for the pending activity-result listener. A new request removes the old listener,
   * so the promise it would have settled is left pending.
   */
  protected ActivityEventListener activityEventListener;

  public RNScopedStorageTalralixModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  protected ReactApplicationContext getContext() {

    return this.getReactApplicationContext();
  }

  private InputStream inputStreamFromPath(String filePath) throws IOException {

    if (filePath.startsWith(RNScopedStorageTalralixModule.FILE_PREFIX_BUNDLE_ASSET)) { // bundle-assets://
      return getContext().getAssets().open(filePath.replace(RNScopedStorageTalralixModule.FILE_PREFIX_BUNDLE_ASSET, ""));
    } else if (filePath.startsWith(RNScopedStorageTalralixModule.FILE_PREFIX_CONTENT)) { // content://
      return getContext().getContentResolver().openInputStream(Uri.parse(filePath));
    } else {
      return new FileInputStream(new File(filePath));
    }
  }

  /**
   * Assets count as existing if they can be opened. Content URIs count as existing whenever
   * hasPermission allows them, without looking up the document itself. Paths use File.exists.
   */
  private boolean isPathExists(String path) {

    if (path.startsWith(RNScopedStorageTalralixModule.FILE_PREFIX_BUNDLE_ASSET)) { // bundle-assets://
      try (InputStream inputStream = getContext().getAssets().open(path.replace(RNScopedStorageTalralixModule.FILE_PREFIX_BUNDLE_ASSET, ""))) {
        return true;
      } catch (IOException e) {
        return false;
      }

    } else if (path.startsWith(RNScopedStorageTalralixModule.FILE_PREFIX_CONTENT)) { // content://
      return hasPermission(path);
    } else {
      File file = new File(path);
      return file.exists();
    }
  }

  /**
   * Resolves true once the settings screen returns with REQUEST_SETTINGS_CODE, whatever its result
   * code, so the caller must check the access state again afterwards. A result for any other code
   * removes the listener without settling the promise.
   */
  @ReactMethod
  public void openFilePermission(final Promise promise) {
    try {

      final ReactApplicationContext reactContext = getContext();
      if (activityEventListener != null) {
        reactContext.removeActivityEventListener(activityEventListener);
        activityEventListener = null;
      }
      activityEventListener = new ActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

          if (requestCode == REQUEST_SETTINGS_CODE) {
            promise.resolve(true);
          }

          // The listener removes itself after the first result it sees, so it never answers a
          // later request.
          reactContext.removeActivityEventListener(activityEventListener);
          activityEventListener = null;
        }

        @Override
        public void onNewIntent(Intent intent) {
          // do nothing
        }
      };


      Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
      intent.setData(Uri.parse("package:" + reactContext.getPackageName()));

      reactContext.addActivityEventListener(activityEventListener);
      // A null current activity raises an exception here, which the catch turns into a rejection.
      reactContext.getCurrentActivity().startActivityForResult(intent, REQUEST_SETTINGS_CODE);
    } catch (Exception e) {
      promise.reject("SETTINGS ERROR" + Build.VERSION.SDK_INT, e.getMessage(), e);
    }
  }

  /**
   * Checks that the source exists, then creates the destination, then streams the bytes across in
   * 10 KB chunks. It returns the destination as a content URI string or an absolute path. Failures
   * are thrown as ServiceException with a fault code that copyFile and moveFile pass on as the
   * rejection code.
   */
  public String copyInner(String sourceFile, String destinationFile) throws Exception {

      String target = null;
      InputStream in = null;
      OutputStream out = null;
      ParcelFileDescriptor pfd = null;

      try {
        // source file exists?
        if (!isPathExists(sourceFile)) {
          throw new ServiceException("Source file at path`" + sourceFile + "` does not exist", "ENOENT");
        }

        if (destinationFile.startsWith(RNScopedStorageTalralixModule.FILE_PREFIX_CONTENT)) { // content://
          if (!hasPermission(destinationFile)) {
            throw new ServiceException("'" + sourceFile + "'" + "does not have permission to create files", "ENOENT");
          }

          // The destination names a not-yet-existing child of a granted tree. The file name is the
          // last segment of the decoded URI. The tree URI is what precedes the encoded name, minus
          // three characters for the encoded slash. Example: ".../tree/primary%3ADownload%2Fa.txt"
          // gives name "a.txt" and tree ".../tree/primary%3ADownload".
          String decodedDestinationFile = Uri.decode(destinationFile);
          int indexLastSlash = decodedDestinationFile.lastIndexOf("/");
          String createFileName = decodedDestinationFile.substring(indexLastSlash + 1);
          String treePath = destinationFile.substring(0, destinationFile.lastIndexOf(Uri.encode(createFileName)) - 3);
          DocumentFile pickedDir = DocumentFile.fromTreeUri(getContext(), Uri.parse(treePath));

          if (pickedDir == null) {
            throw new ServiceException("'" + treePath + "'" + "does not have permission to create files", "ENOENT");
          }

          // If the tree does not exist, target stays null and the check below throws "No
          // destination file".
          if (pickedDir.exists()) {
            DocumentFile createdFile = pickedDir.createFile(RNScopedStorageTalralixModule.MOM_MIME_TYPE, createFileName);
            if (createdFile == null) {
              throw new ServiceException("'" + createFileName + "'" + "does not have permission to create files", "ENOENT");
            }
            target = createdFile.getUri().toString();
          }
        } else {
          File destination = new File(destinationFile);
          // An existing file is reused and its contents are overwritten by the FileOutputStream
          // below. Otherwise a new file is created, and if that fails an exception is thrown.
          if (destination.exists() || new File(destinationFile).createNewFile()) {
            target = destination.getAbsolutePath();
          } else {
            throw new ServiceException("Destination file at '" + destinationFile + "' already exists", "ENOENT");
          }
        }

        in = inputStreamFromPath(sourceFile);

        if (target == null) {
          throw new ServiceException("No destination file for: " + destinationFile, "ENOENT");
        } else if (target.startsWith(RNScopedStorageTalralixModule.FILE_PREFIX_CONTENT)) {
          ContentResolver contentResolver = getContext().getContentResolver();
          // use content
          pfd = contentResolver.openFileDescriptor(Uri.parse(target), "rw");
          out = new FileOutputStream(pfd.getFileDescriptor());
        } else {
          out = new FileOutputStream(target);
        }

        // copy file
        byte[] buf = new byte[1024 * 10];
        int len;

        // read returns -1 at end of stream, which ends the loop.
        while ((len = in.read(buf)) > 0) {
          out.write(buf, 0, len);
        }

      } finally {
        // Close errors are swallowed so they never replace the copy's own result or exception.
        try {
          if (in != null) in.close();
          if (out != null) out.close();
          if (pfd != null) pfd.close();
        } catch (Exception e) {
          // finally suppress exception
        }
      }
    return target;
  }

  /**
   * Resolves with the destination string from copyInner. ServiceException fault codes become
   * rejection codes, and any other error rejects as EUNSPECIFIED.
   */
  @ReactMethod
  public void copyFile(final String sourceFile, String destinationFile, Promise promise) {
    try {
      promise.resolve(copyInner(sourceFile, destinationFile));
    } catch (ServiceException e) {
      promise.reject(e.getFaultCode(), e.getMessage());
    } catch (Exception ex) {
      promise.reject("EUNSPECIFIED", ex.getLocalizedMessage());
    }
  }

  /**
   * Moves by copying and then deleting the source. The source is a single document for content
   * URIs and a plain file otherwise. The promise resolves with the destination whatever delete
   * returns.
   */
  @ReactMethod
  public void moveFile(final String sourcePath, String destinationFile, Promise promise) {
    try {
      String dest = copyInner(sourcePath, destinationFile);
      DocumentFile source = sourcePath.startsWith(RNScopedStorageTalralixModule.FILE_PREFIX_CONTENT) ? DocumentFile.fromSingleUri(getContext(), Uri.parse(sourcePath)) : DocumentFile.fromFile(new File(sourcePath));
      source.delete();
      promise.resolve(dest);
    } catch (ServiceException e) {
      promise.reject(e.getFaultCode(), e.getMessage());
    } catch (Exception ex) {
      promise.reject("EUNSPECIFIED", ex.getLocalizedMessage());
    }
  }

  /**
   * Treats the URI as a tree (folder) URI, unlike fileExists, which treats it as a single
   * document. Both reject with ENOENT when hasPermission fails.
   */
  @ReactMethod
  public void pathExists(final String rawUri, final Promise promise) {
    try {
      if (!hasPermission(rawUri)) {
        promise.reject("ENOENT", "'" + rawUri + "'" + "does not have permission to read/write");
        return;
      }

      Uri uri = Uri.parse(rawUri);
      DocumentFile documentFile = DocumentFile.fromTreeUri(getContext(), uri);
      promise.resolve(documentFile.exists());
    } catch (Exception ex) {
      promise.reject("EUNSPECIFIED", ex.getLocalizedMessage());
    }
  }

  @ReactMethod
  public void fileExists(final String rawUri, final Promise promise) {
    try {
      if (!hasPermission(rawUri)) {
        promise.reject("ENOENT", "'" + rawUri + "'" + "does not have permission to read/write");
        return;
      }

      Uri uri = Uri.parse(rawUri);
      DocumentFile documentFile = DocumentFile.fromSingleUri(getContext(), uri);
      promise.resolve(documentFile.exists());
    } catch (Exception ex) {
      promise.reject("EUNSPECIFIED", ex.getLocalizedMessage());
    }
  }

  /**
   * Below API 26 this delegates to the base picker, and initialUri is ignored. On newer versions
   * the picker starts at initialUri when one is given. Otherwise, on API 29+, it starts at a
   * folder named after the app on the primary volume. In any other case a plain tree picker is
   * used.
   */
  @ReactMethod
  public void openDocumentTree(final boolean persist, @Nullable String initialUri, final Promise promise) {
    if (Build.VERSION.SDK_INT < 26) {
      super.openDocumentTree(persist, promise);
    } else {
      try {
        final ReactApplicationContext reactContext = getContext();

        Intent intent = null;
        if (initialUri != null) {
          intent = new Intent();
          intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
          Uri initialUriParsed = Uri.parse(initialUri);
          intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUriParsed);
        } else {
          if (Build.VERSION.SDK_INT >= 29) {
            try {
              StorageVolume volume = ((StorageManager) getContext().getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume();
              intent = volume.createOpenDocumentTreeIntent();
              Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
              // Turns the volume's root URI into a document URI and appends an encoded colon plus
              // the app name. For example ".../root/primary" becomes ".../document/primary%3A"
              // followed by the app name.
              String rootPath = uri.toString().replace("/root/", "/document/");
              final String finalPath = rootPath + "%3A" + reactContext.getString(R.string.app_name);

              intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(finalPath));
            } catch (Exception ee) {
              intent = new Intent();
              intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
            }
          } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
          }
        }

        if (activityEventListener != null) {
          reactContext.removeActivityEventListener(activityEventListener);
          activityEventListener = null;
        }
        activityEventListener = new ActivityEventListener() {

          @Override
          public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

            // Resolves with the picked folder only for this request code, an OK result and a
            // returned intent; otherwise with null.
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && intent != null) {
              Uri uri = intent.getData();

              // Takes only the read/write flags that were actually granted in the result. Taking
              // the grant as persistable keeps it after the app restarts, so later hasPermission
              // checks can succeed.
              if (persist) {
                // Persist URI - this is required for verification of writability.
                int takeWriteFlags = intent.getFlags()
                  & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                reactContext.getContentResolver().takePersistableUriPermission(uri, takeWriteFlags);
              }

              DocumentFile documentFile = DocumentFile.fromTreeUri(reactContext, uri);
              WritableMap params = Arguments.createMap();
              params.putString("uri", uri.toString());
              params.putString("name", documentFile.getName());
              // The path entry may be null when the picked URI cannot be mapped to a filesystem
              // path.
              params.putString("path", getDirectoryPathFromUri(reactContext, uri));
              params.putString("type", documentFile.isDirectory() ? "directory" : "file");
              params.putDouble("lastModified", documentFile.lastModified());
              promise.resolve(params);
            } else {
              promise.resolve(null);
            }

            reactContext.removeActivityEventListener(activityEventListener);
            activityEventListener = null;
          }

          @Override
          public void onNewIntent(Intent intent) {
            // do nothing
          }
        };

        reactContext.addActivityEventListener(activityEventListener);
        reactContext.getCurrentActivity().startActivityForResult(intent, REQUEST_CODE);

      } catch (Exception ex) {
        // The rejection code embeds initialUri and the SDK level to show which intent branch
        // failed.
        promise.reject("ERROR, initialUri: " + initialUri + " sdk: " + Build.VERSION.SDK_INT, ex.getMessage(), ex);
      }
    }
  }

  /**
   * Delegates unchanged to the base module.
   */
  @Override
  @ReactMethod
  public void createDocument(final String wuri, String mimeType, String content, String encoding, final Promise promise) {
    super.createDocument(wuri, mimeType, content, encoding, promise);
  }

  @Override
  @ReactMethod
  public void openDocument(final boolean persist, @Nullable String initialUri, final Promise promise) {
    super.openDocument(persist, initialUri, promise);
  }

  @Override
  @ReactMethod
  public void getPersistedUriPermissions(Promise promise) {
    super.getPersistedUriPermissions(promise);
  }

  @Override
  @ReactMethod
  public void releasePersistableUriPermission(String rawUri) {
    super.releasePersistableUriPermission(rawUri);
  }

  /**
   * Lists only the direct children of a granted tree URI. Each child becomes a map of uri, name,
   * type and lastModified. An empty folder resolves with an empty array, and a URI that is not a
   * directory rejects with ENOENT.
   */
  @Override
  @ReactMethod
  public void listFiles(String rawUri, final Promise promise) {
    try {

      if (!hasPermission(rawUri)) {
        promise.reject("ENOENT", "'" + rawUri + "'" + "does not have permission to read/write");
        return;
      }

      Uri uri = Uri.parse(rawUri);
      DocumentFile documentFile = DocumentFile.fromTreeUri(getContext(), uri);

      if (!documentFile.isDirectory()) {
        promise.reject("ENOENT", "'" + rawUri + "'" + "is not a directory.");
        return;
      }

      DocumentFile[] fileList = documentFile.listFiles();
      WritableArray files = Arguments.createArray();

      for (int i = 0; i < fileList.length; i++) {
        DocumentFile file = fileList[i];
        WritableMap fileObj = Arguments.createMap();
        fileObj.putString("uri", file.getUri().toString());
        fileObj.putString("name", file.getName());
        fileObj.putString("type", file.isDirectory() ? "directory" : "file");
        fileObj.putDouble("lastModified", file.lastModified());

        files.pushMap(fileObj);
      }

      promise.resolve(files);
    } catch (Exception ex) {
      promise.reject("EUNSPECIFIED", ex.getLocalizedMessage());
    }
  }

  /**
   * Tree URIs are detected with DocumentsContract on API 24+ and with TalralixUtils before that.
   * They are read through DocumentFile, giving numeric size and lastModified, plus mime for files
   * only. Everything else goes to statFile, whose size and lastModified are strings. A missing
   * target rejects with a null code.
   */
  @Override
  @ReactMethod
  public void stat(final String uri, Promise promise) {
    try {
      Uri parsedUri = Uri.parse(uri);
      boolean isTreeUri;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        isTreeUri = DocumentsContract.isTreeUri(parsedUri);
      } else {
        isTreeUri = TalralixUtils.isTreeUri(parsedUri);
      }

      if (isTreeUri) {
        if (!hasPermission(uri)) {
          promise.reject("ENOENT", "'" + uri + "'" + "does not have permission to read/write");
          return;
        }

        DocumentFile file = DocumentFile.fromSingleUri(getContext(), parsedUri);
        if (file == null || !file.exists()) {
          promise.reject(null, "Failed to stat file: " + parsedUri);
          return;
        }

        WritableMap params = Arguments.createMap();
        params.putString("uri", file.getUri().toString());
        params.putString("name", file.getName());
        params.putString("type", file.isDirectory() ? "directory" : "file");

        if (file.isFile()) {
          params.putString("mime", file.getType());
        }

        params.putDouble("size", file.length());
        params.putDouble("lastModified", file.lastModified());

        promise.resolve(params);
      } else {
        WritableMap map = statFile(uri);
        if (map == null) {
          promise.reject(null, "Failed to stat path `" + uri + "` because it does not exist");
          return;
        }
        promise.resolve(map);
      }
    } catch (Exception ex) {
      promise.reject("EUNSPECIFIED", TalralixUtils.getStackTrace(ex), ex);
    }
  }

  /**
   * Iterate over judged paths to find the real path of the SD card.
   */
  private static String getRemovableStorageRootPath(Context context, String volumeName) {
    // Walks the app's external files directories and takes the first one whose path contains
    // volumeName. It rebuilds that path up to the volume segment. For example
    // "/storage/1234-ABCD/Android/data/x/files" with volume "1234-ABCD" yields
    // "/storage/1234-ABCD". If nothing matches, the result is an empty string.
    StringBuilder stringBuilder = new StringBuilder();
    File[] fs = ContextCompat.getExternalFilesDirs(context, null);
    for (File file : fs) {
      if (file.getPath().contains(volumeName)) {
        String[] paths = file.getPath().split(File.separator);
        for (String path : paths) {
          if (path.equals(volumeName)) {
            stringBuilder.append(volumeName);
            break;
          }
          stringBuilder.append(path).append(File.separator);
        }
        break;
      }
    }
    return stringBuilder.toString();
  }

  /**
   * Maps a picked URI to a filesystem path from the tree's document ID, "type:relative". A "raw"
   * ID keeps its absolute path. "primary:Download" becomes the external storage root plus
   * "/Download". Any other type is treated as a removable volume name. Non-tree URIs and any
   * exception return null.
   */
  public static String getDirectoryPathFromUri(Context context, Uri uri) {
    if ("file".equals(uri.getScheme())) {
      return uri.getPath();
    }
    try {
      if (isTreeUri(uri)) {
        String volumePath = getTreeDocumentId(uri);
        if (volumePath != null) {
          String[] split = volumePath.split(":");
          String type = split[0];
          // A root ID such as "primary" has no relative part, so it maps to the volume root
          // followed by a separator.
          String normalizedPath = split.length == 2 ? split[1] : "";
          if (RAW_TYPE.equalsIgnoreCase(type)) {
            // Keep the absolute path that follows the "raw:" prefix.
            return volumePath.substring(volumePath.indexOf(File.separator));
          } else if (PRIMARY_TYPE.equalsIgnoreCase(type)) {
            return Environment.getExternalStorageDirectory() + File.separator + normalizedPath;
          }

          // Example: "1234-ABCD:Music" resolves the volume root through the external files
          // directories and becomes "/storage/1234-ABCD/Music".
          StringBuilder stringBuilder = new StringBuilder();
          String[] volumePaths = volumePath.split(":");
          if (volumePaths.length == 1) {
            String sdCardPath = getRemovableStorageRootPath(context, split[0]);
            stringBuilder.append(sdCardPath);
          } else {
            String sdCardPath = getRemovableStorageRootPath(context, split[0]);
            stringBuilder.append(sdCardPath).append(File.separator).append(volumePaths[1]);
          }

          return stringBuilder.toString();
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  public String normalizePath(final String path) {

    if (path == null) {
      return null;
    }

    // a value without a scheme is a plain path and is returned unchanged
    if (!Pattern.matches("\\w+\\:.*", path)) {
      return path;
    }

    // if it's a local URI, convert it to a real path
    if (path.startsWith("file://")) {
      return path.replace("file://", "");
    }

    // first check if it's an uri, if so, convert to real path
    Uri uri = Uri.parse(path);
    if (path.startsWith(RNScopedStorageTalralixModule.FILE_PREFIX_BUNDLE_ASSET)) {
      return path;
    } else {
      return PathResolver.getRealPathFromURI(getContext(), uri);
    }
  }

  /**
   * Returns null for a missing file so stat can reject. The asset branch measures size through
   * openFd and always reports lastModified as 0. All other values are stored as strings.
   */
  private WritableMap statFile(final String path) throws IOException {

    String realPath = normalizePath(path);
    WritableMap stat = Arguments.createMap();

    if (isAsset(realPath)) {
      String name = realPath.replace(RNScopedStorageTalralixModule.FILE_PREFIX_BUNDLE_ASSET, "");
      AssetFileDescriptor fd = getContext().getAssets().openFd(name);
      long size = fd.getLength();
      fd.close();

      stat.putString("filename", name);
      stat.putString("path", realPath);
      stat.putString("type", "asset");
      stat.putString("size", String.valueOf(size));
      stat.putInt("lastModified", 0);
    } else {
      File file = new File(realPath);

      if (!file.exists()) {
        return null;
      }

      stat.putString("filename", file.getName());
      stat.putString("path", file.getPath());
      stat.putString("type", file.isDirectory() ? "directory" : "file");
      stat.putString("size", String.valueOf(file.length()));
      stat.putString("lastModified", String.valueOf(file.lastModified()));
    }

    return stat;
  }

  /**
   * Null-safe prefix test used by statFile after path normalization.
   */
  static boolean isAsset(String uri) {
    return uri != null && uri.startsWith(RNScopedStorageTalralixModule.FILE_PREFIX_BUNDLE_ASSET);
  }

  @Override
  @ReactMethod
  public void readFile(final String uri, String encoding, final Promise promise) {
    super.readFile(uri, encoding, promise);
  }

  @Override
  @ReactMethod
  public void rename(final String rawSrcUri, String displayName, final Promise promise) {
    super.rename(rawSrcUri, displayName, promise);
  }

  @Override
  @ReactMethod
  public void delete(final String rawSrcUri, final Promise promise) {
    super.delete(rawSrcUri, promise);
  }

  @Override
  @ReactMethod
  public void createDirectory(final String wuri, String filename, final Promise promise) {
    super.createDirectory(wuri, filename, promise);
  }

  @Override
  @ReactMethod
  public void createFile(final String wuri, String filename, String content, final Promise promise) {
    super.createFile(wuri, filename, content, promise);
  }

  @Override
  @ReactMethod
  public void writeFile(final String rawUri, String content, String encoding, final String mimeType, String fileName, final boolean appendToFile, final Promise promise) {
    super.writeFile(rawUri, content, encoding, mimeType, fileName, appendToFile, promise);
  }

  /**
   * Lets this module replace an already-registered native module of the same name.
   */
  @Override
  public boolean canOverrideExistingModule() {
    return true;
  }
}
