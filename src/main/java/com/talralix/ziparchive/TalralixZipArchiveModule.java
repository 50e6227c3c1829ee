/*
 * React Native zip module built on RNZipArchiveModule that replaces unzip and zipFolder and
 * forwards its other operations to the base class. Each unzip branch opens the archive from a tree
 * URI, from the app's bundled assets (API 24 and up only) or from a filesystem path. It then
 * extracts file entries on a background thread, checking each target path against the destination
 * folder. zipFolder passes a folder's direct children to processZip, which builds the whole
 * archive in memory before writing it to a plain path or to a document reached through a tree URI.
 * Both directions report through updateProgress and settle the caller's Promise from the worker
 * thread.
 */
package com.talralix.ziparchive;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.talralix.util.TalralixUtils;
import com.rnziparchive.RNZipArchiveModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class TalralixZipArchiveModule extends RNZipArchiveModule {
    public static final String FILE_PREFIX_BUNDLE_ASSET = "bundle-assets://";

    public TalralixZipArchiveModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Both branches resolve with destDirectory on success. Directory entries are skipped, and
     * folders are created only as parents of file entries, so empty folders in the archive are not
     * recreated. Progress is reported once, as 1 of 1, after every entry is written.
     */
    @Override
    @ReactMethod
      public void unzip(final String zipFilePath, final String destDirectory, String charset, final Promise promise) {
        // DocumentsContract.isTreeUri and the ZipInputStream constructor that takes a Charset both
        // need API 24 (N). This branch uses TalralixUtils.isTreeUri instead and ignores charset, so
        // entry names are read with the default UTF-8.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(zipFilePath);
                    ReactApplicationContext context = getReactApplicationContext();
                    if (context == null) {
                        promise.reject(null, "React context is null");
                        return;
                    }

                    InputStream dataIn = null;


                    try {
                        // Tree URIs are read through the ContentResolver; anything else is treated
                        // as a filesystem path.
                        if (TalralixUtils.isTreeUri(uri)) {
                            ContentResolver resolver = context.getContentResolver();
                            dataIn = resolver.openInputStream(uri);
                        } else {
                            File zipFile = new File(uri.getPath());
                            dataIn = new FileInputStream(zipFile);
                        }
                        File unzipDirectory = new File(destDirectory);
                        if (!unzipDirectory.exists()) {
                            unzipDirectory.mkdirs();
                        }

                        // No charset is passed, so entry names are decoded with the ZipInputStream
                        // default.
                        ZipInputStream zin = new ZipInputStream(dataIn);
                        ZipEntry entry;
                        while ((entry = zin.getNextEntry()) != null) {
                            if (entry.isDirectory()) {
                                continue;
                            }

                            // The entry name is resolved against destDirectory; for example, dest
                            // /data/files with entry sub/a.txt gives /data/files/sub/a.txt.
                            // Canonicalizing both sides resolves ".." segments and symlinks before
                            // the prefix check below.
                            File outputFile = new File(destDirectory, entry.getName());
                            String canonicalDestPath = new File(destDirectory).getCanonicalPath();
                            String canonicalOutputPath = outputFile.getCanonicalPath();

                            // Verify the resolved path starts with the destination directory path
                            // This prevents path traversal attacks using ../
                            // Examples:
                            // - Valid:   dest=/data/files, target=/data/files/doc.txt -> OK
                            // - Valid:   dest=/data/files, target=/data/files/sub/doc.txt -> OK  
                            // - Blocked: dest=/data/files, target=/data/files/../etc/passwd -> Throws Exception
                            if (!canonicalOutputPath.startsWith(canonicalDestPath + File.separator)) {
                                throw new SecurityException(
                                        String.format("Found Zip Path Traversal Vulnerability with %s", canonicalOutputPath)
                                );
                            }
                            // Parent folders are only created when the target does not exist yet;
                            // an existing file at the target is overwritten by the
                            // FileOutputStream below.
                            if (!outputFile.exists()) {
                                File parentDir = new File(outputFile.getParent());
                                parentDir.mkdirs();
                            }

                            // A failed entry write or read rejects the extraction
                            FileOutputStream fout = null;
                            try {
                                fout = new FileOutputStream(outputFile);
                                byte[] buffer = new byte[4096];
                                int len;
                                // zin.read returns only the bytes of the current entry and signals
                                // its end, so this loop copies exactly one entry in 4096-byte
                                // chunks.
                                while ((len = zin.read(buffer)) > 0) {
                                    fout.write(buffer, 0, len);
                                }
                                zin.closeEntry();
                                fout.close();
                                // Clearing fout tells the catch below that the stream is already
                                // closed, so it is not closed a second time.
                                fout = null;
                            } catch (IOException e) {
                                // Only the stream is closed here. The partly written file is
                                // left as it is, and the error rejects the extraction.
                                if (fout != null) {
                                    try {
                                        fout.close();
                                    } catch (Exception ignore) {
                                    }
                                }
                                // Rethrowing sends the error to the outer catch, which closes
                                // dataIn and rejects the promise with the message.
                                throw e;
                            }
                        }
                        zin.close();
                        updateProgress(1, 1, zipFilePath);
                        promise.resolve(destDirectory);
                    } catch (Exception ex) {
                        // Closing dataIn releases the stream that zin wraps; a close error is
                        // ignored so that the rejection still happens.
                        try { if (dataIn != null) dataIn.close(); } catch (IOException ignore) { }
                        promise.reject(null, "Failed to extract file " + ex.getLocalizedMessage(), ex);
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream dataIn = null;


                    try {
                        Uri zipFilePathUri = Uri.parse(zipFilePath);
                        // For a tree URI, the document's existence is checked through DocumentFile
                        // before the stream is opened, so a missing document is reported as
                        // "Couldn't find file" rather than as an open error.
                        if (DocumentsContract.isTreeUri(zipFilePathUri)) {
                            ReactApplicationContext context = getReactApplicationContext();
                            if(context == null) {
                                promise.reject(null, "React context is null");
                                return;
                            }
                            DocumentFile docFile = DocumentFile.fromTreeUri(context, zipFilePathUri);
                            if (docFile == null || !docFile.exists()) {
                                promise.reject(null, "Couldn't find file " + zipFilePath);
                                return;
                            }
                            ContentResolver resolver = context.getContentResolver();
                            dataIn = resolver.openInputStream(zipFilePathUri);
                        } else if ( zipFilePath.startsWith(FILE_PREFIX_BUNDLE_ASSET)) {
                            // The asset path is the remainder of zipFilePath once the prefix is
                            // removed; the React context is not null-checked on this path.
                            dataIn = getReactApplicationContext().getAssets().open(zipFilePath.replace(FILE_PREFIX_BUNDLE_ASSET, ""));
                        } else {
                            File zipFile = new File(zipFilePathUri.getPath());
                            dataIn = new FileInputStream(zipFile);
                        }

                    } catch (Exception ex) {
                        // Open failures use "Couldn't open file <path>" as the rejection code. A
                        // SecurityException message is passed unchanged, and any other message is
                        // prefixed with "err: ".
                        if (ex instanceof SecurityException) {
                            promise.reject("Couldn't open file " + zipFilePath, ex.getMessage(), ex);
                        } else {
                            promise.reject("Couldn't open file " + zipFilePath, "err: " + ex.getMessage(), ex);
                        }
                        return;
                    }

                    try {
                        File unzipDirectory = new File(destDirectory);
                        if (!unzipDirectory.exists()) {
                            unzipDirectory.mkdirs();
                        }
                        // Charset.forName throws for a null or unknown charset name. Because the
                        // call sits inside this try, the result is an extraction rejection, not an
                        // open rejection.
                        ZipInputStream zin = new ZipInputStream(dataIn, Charset.forName(charset));
                        ZipEntry entry;
                        while ((entry = zin.getNextEntry()) != null) {
                            if (entry.isDirectory()) {
                                continue;
                            }
                            // Same per-entry path resolution and canonical check as in the pre-N
                            // branch.
                            File outputFile = new File(destDirectory, entry.getName());
                            String canonicalDestPath = new File(destDirectory).getCanonicalPath();
                            String canonicalOutputPath = outputFile.getCanonicalPath();

                            // Verify the resolved path starts with the destination directory path
                            // This prevents path traversal attacks using ../
                            // Examples:
                            // - Valid:   dest=/data/files, target=/data/files/doc.txt -> OK
                            // - Valid:   dest=/data/files, target=/data/files/sub/doc.txt -> OK  
                            // - Blocked: dest=/data/files, target=/data/files/../etc/passwd -> Throws Exception
                            if (!canonicalOutputPath.startsWith(canonicalDestPath + File.separator)) {
                                throw new SecurityException(
                                        String.format("Found Zip Path Traversal Vulnerability with %s", canonicalOutputPath)
                                );
                            }
                            // An existing file at the target is overwritten; parent folders are
                            // made only for new targets.
                            if (!outputFile.exists()) {
                                File parentDir = new File(outputFile.getParent());
                                parentDir.mkdirs();
                            }

                            // A failed entry write or read rejects the extraction
                            FileOutputStream fout = null;
                            try {
                                fout = new FileOutputStream(outputFile);
                                byte[] buffer = new byte[4096];
                                int len;
                                while ((len = zin.read(buffer)) > 0) {
                                    fout.write(buffer, 0, len);
                                }
                                // closeEntry is followed by getNextEntry in the loop header, which
                                // moves on to the next local header.
                                zin.closeEntry();
                                fout.close();
                                fout = null;
                            } catch (IOException e) {
                                if (fout != null) {
                                    try {
                                        fout.close();
                                    } catch (Exception ignore) {
                                    }
                                }
                                throw e;
                            }
                        }
                        zin.close();
                        updateProgress(1, 1, zipFilePath);
                        // The promise resolves with destDirectory exactly as passed in, not its
                        // canonical form.
                        promise.resolve(destDirectory);
                    } catch (Exception ex) {
                        // dataIn was set by the open step, since every failure there returns
                        // before this point.
                        try { dataIn.close(); } catch (IOException ignore) { }
                        // Unlike the pre-N branch, this path reports 0 of 1 progress before
                        // rejecting, and the rejection carries no cause exception.
                        updateProgress(0, 1, zipFilePath);
                        promise.reject(null, "Failed to extract file " + ex.getLocalizedMessage());
                    }
                }
            }).start();
        }
    }

    @Override
    public String getName() {
      return super.getName();
    }

      /**
       * This and the following overrides up to updateProgress forward their arguments unchanged to
       * RNZipArchiveModule.
       */
      @Override
      public void isPasswordProtected(String zipFilePath, Promise promise){
        super.isPasswordProtected(zipFilePath, promise);
      }

      @Override
      public void unzipWithPassword(String zipFilePath, String destinationPath, String password, Promise promise){
        super.unzipWithPassword(zipFilePath, destinationPath, password, promise);
      }

      @Override
      public void unzipAssets(String assetPath, String destinationPath, Promise promise){
        super.unzipAssets(assetPath, destinationPath, promise);
      }

      @Override
      public void zipFilesWithPassword(ReadableArray source, String target, String password, String encryptionMethod, Promise promise){
        super.zipFilesWithPassword(source, target, password, encryptionMethod, promise);
      }

      @Override
      public void zipFolderWithPassword(String sourceFolder, String target, String password, String encryptionMethod, Promise promise){
        super.zipFolderWithPassword(sourceFolder, target, password, encryptionMethod, promise);
      }

      /**
       * Both unzip branches and processZip call this method, so progress events flow through the
       * base class's reporting.
       */
      @Override
      protected void updateProgress(long loaded, long total, String filePath){
        super.updateProgress(loaded, total, filePath);
      }

      @ReactMethod
      @Override
      public void zipFolder(String folderPath, String destFile, Promise promise) {
          // listFiles returns null when the path does not exist or is not a directory. Only the
          // direct children are passed on, so archive names are relative to folderPath; for
          // example, folder /x holding a.txt and sub/b.txt gives entries a.txt and sub/b.txt.
          File[] children = new File(folderPath).listFiles();
          if (children == null) {
              promise.reject(null, "File or folder does not exist");
              return;
          }
          zip(Arrays.asList(children), destFile, promise);
      }

      /**
       * Listing several files goes straight to the base class and does not use the in-memory
       * processZip below.
       */
      @Override
      @ReactMethod
      public void zipFiles(ReadableArray files, String destFile, Promise promise) {
        super.zipFiles(files, destFile, promise);
      }
    
      /**
       * This catch only covers failures while starting the worker; errors inside the thread are
       * handled by processZip's own catch.
       */
      private void zip(List<File> files, String target, Promise promise) {
          try {
              processZip(files, target, promise);
          } catch (Exception exception) {
              promise.reject(null, exception.getMessage());
          }
      }
    
      /**
       * The whole archive is built in a ByteArrayOutputStream and copied to the destination only
       * after every entry succeeds. Memory use therefore grows with the archive size, and a
       * failure before the copy leaves the destination untouched.
       */
      private void processZip(final List<File> files, final String destFile, final Promise promise) {
          new Thread(new Runnable() {
              @Override
              public void run() {

                byte[] buffer = new byte[4096];
                int fileCount = 0;
                int currentFile = 0;

                try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                     ZipOutputStream zos = new ZipOutputStream(baos)) {

                    updateProgress(0, 100, destFile);

                    for (File file : files) {
                        // A missing input rejects at once, and entries already added are discarded
                        // along with the in-memory buffer.
                        if (!file.exists()) {
                            promise.reject(null, "File or folder does not exist");
                            return;
                        } else {
                            if (file.isDirectory()) {
                                // Only one level is walked: each child of a folder input becomes
                                // an entry named "<folder>/<child>", and a child that is itself a
                                // folder fails in FileInputStream and ends in the catch below.
                                List<File> folder = Arrays.asList(file.listFiles());
                                // The total grows as folders are found. For inputs [a, d with 3
                                // files] progress goes 1/1, 2/4, 3/4, 4/4, then 1/1 at the end.
                                fileCount += folder.size();
                                for (int i = 0; i < folder.size(); i++) {
                                    // Entry names are built with "/" regardless of platform, as
                                    // the zip format expects.
                                    zos.putNextEntry(new ZipEntry(file.getName() + "/" + folder.get(i).getName()));
                                    try (FileInputStream fis = new FileInputStream(folder.get(i))) {
                                        int length;
                                        while ((length = fis.read(buffer)) != -1) {
                                            zos.write(buffer, 0, length);
                                        }
                                    }
                                    zos.closeEntry();
                                    currentFile++;
                                    updateProgress(currentFile, fileCount, destFile);
                                }
                            } else {
                                fileCount++;
                                zos.putNextEntry(new ZipEntry(file.getName()));
                                try (FileInputStream fis = new FileInputStream(file)) {
                                    int length;
                                    while ((length = fis.read(buffer)) != -1) {
                                        zos.write(buffer, 0, length);
                                    }
                                }
                                zos.closeEntry();
                                currentFile++;
                                updateProgress(currentFile, fileCount, destFile);
                            }
                        }
                    }
                    // A final 1 of 1 is sent after the loop, even when the last per-file update
                    // already reached its total.
                    updateProgress(1, 1, destFile);

                    // Closing zos here writes the central directory into baos; without it, the
                    // bytes copied out below would be an incomplete archive. The second close from
                    // the try-with-resources has no further effect.
                    zos.close();
                    Uri uri = Uri.parse(destFile);
                    boolean isTreeUri;
                    // DocumentsContract.isTreeUri needs API 24, so older versions use
                    // TalralixUtils.isTreeUri instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        isTreeUri = DocumentsContract.isTreeUri(uri);
                    } else {
                        isTreeUri = TalralixUtils.isTreeUri(uri);
                    }

                    if (!isTreeUri) {
                        // A plain destination is written through FileOutputStream, which creates
                        // the file or truncates an existing one.
                        try (OutputStream os = new FileOutputStream(uri.getPath())) {
                            baos.writeTo(os);
                        }
                    } else {
                        ReactApplicationContext context = getReactApplicationContext();
                        if (context == null) {
                            promise.reject(null, "React context is null");
                            return;
                        }
                        DocumentFile dir = DocumentFile.fromTreeUri(context, uri);
                        if (dir == null) {
                            promise.reject(null, "Dir is null");
                            return;
                        }
                        // If the tree URI does not name an existing document, the file is created
                        // in its parent. For example, destFile
                        // ".../tree/primary%3ADownload%2Fout.zip" decodes to
                        // "...primary:Download/out.zip"; the text after the last ":" is
                        // "Download/out.zip", so name becomes "out.zip".
                        if (!dir.exists()) {
                            String name = dir.getName();
                            if (name == null) {
                                String fileEncoded = Uri.decode(destFile);
                                String withoutPrefix = fileEncoded.substring(fileEncoded.lastIndexOf(":") + 1);
                                name = withoutPrefix.substring(withoutPrefix.lastIndexOf("/") + 1);
                            }
                            // The parent URI is destFile cut at the last occurrence of the encoded
                            // name. In the example, "out.zip" encodes unchanged, leaving
                            // ".../tree/primary%3ADownload%2F".
                            String path = destFile.substring(0, destFile.lastIndexOf(Uri.encode(name)));
                            dir = DocumentFile.fromTreeUri(context, Uri.parse(path));
                            DocumentFile fileDoc = dir.createFile("application/octet-stream", name);
                            if (fileDoc == null) {
                                promise.reject(null, "error creating file: " + destFile
                                        + " path: " + path + " ,fileName: " + name);
                                return;
                            }
                            // From here on, the bytes go to the newly created document rather than
                            // to the original destFile URI.
                            uri = fileDoc.getUri();
                        }
                        // Mode "rwt" opens the document for writing with truncation, so an older,
                        // longer file leaves no trailing bytes after the new archive.
                        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                                .openFileDescriptor(uri, "rwt");
                             FileOutputStream fos = new FileOutputStream(parcelFileDescriptor.getFileDescriptor())) {

                            baos.writeTo(fos);
                        }
                    }
                    baos.close();
                    // The promise resolves with destFile as given, even when the bytes went to a
                    // newly created document URI.
                    promise.resolve(destFile);

                } catch (Exception ex) {
                    // Any failure after the worker starts, from reading inputs to writing the
                    // destination, is reported here with the cause attached.
                    promise.reject(null,
                            "error zip file: " + destFile + " err: " + ex.getMessage(), ex);
                }
              }
          }).start();
      }
      /**
       * Returning true lets this module register under the base class's module name, since getName
       * returns super.getName(), in place of the already registered RNZipArchiveModule.
       */
      @Override
      public boolean canOverrideExistingModule() {
        return true;
     }
}
