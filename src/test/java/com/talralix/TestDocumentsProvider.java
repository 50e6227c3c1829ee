/*
 * Test documents provider that maps DocumentsContract URIs onto local files. Each document id is
 * "raw:" followed by an absolute path, and file() strips that prefix to get the File back.
 * register installs and creates the provider; grantTree and the document helpers build URIs on top
 * of it. query, call and openFile then serve the listings, creates, renames, deletes and file
 * opens that the code under test sends.
 */
package com.talralix;

import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.ProviderInfo;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.*;

/**
 * Another app's documents provider over local folders, as DocumentsContract and DocumentFile call
 * it (Robolectric passes the pre-O query form, which DocumentsProvider refuses): a document id is
 * "raw:" and the file's path.
 */
public class TestDocumentsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.example.documents";

    /** Installs it where DocumentsContract.isDocumentUri looks for documents providers. */
    public static void register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = "com.example";
        info.name = TestDocumentsProvider.class.getName();
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addOrUpdateProvider(info);
        // The PROVIDER_INTERFACE filter is what marks this authority as a documents provider.
        packageManager.addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // Creating it with the same info attaches it under AUTHORITY, so content-resolver calls
        // reach this instance.
        Robolectric.buildContentProvider(TestDocumentsProvider.class).create(info);
    }

    /** The tree URI of the folder, with read and write permission taken as the picker grants it. */
    public static Uri grantTree(Context context, File dir) {
        // Registers again on each call, so callers need not call register first.
        register();
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, id(dir));
        // Recording the persistable grant lets code that checks persisted permissions find this
        // tree.
        context.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return tree;
    }

    public static Uri document(File file) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, id(file));
    }

    public static Uri document(Uri tree, File file) {
        return DocumentsContract.buildDocumentUriUsingTree(tree, id(file));
    }

    /**
     * Example: the file /tmp/a.mom gives the id "raw:/tmp/a.mom".
     */
    public static String id(File file) {
        return "raw:" + file.getAbsolutePath();
    }

    private static File file(Uri uri) {
        // substring(4) removes the four-character "raw:" prefix that id adds.
        return new File(DocumentsContract.getDocumentId(uri).substring(4));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Without a projection, only the display-name column exists; MatrixCursor's
        // RowBuilder.add(column, value) ignores columns that are not in the projection.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {Document.COLUMN_DISPLAY_NAME});
        File file = file(uri);
        // A URI ending in "children" lists a folder's entries, so its id must name a folder; any
        // other URI returns just the document itself.
        File[] files = "children".equals(uri.getLastPathSegment()) ? file.listFiles() : new File[] {file};
        for (File row : files) {
            // Files that no longer exist are skipped, so a deleted document gives an empty cursor.
            if (row.exists()) {
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id(row))
                        .add(Document.COLUMN_DISPLAY_NAME, row.getName())
                        .add(Document.COLUMN_MIME_TYPE, row.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                        .add(Document.COLUMN_SIZE, row.length())
                        .add(Document.COLUMN_LAST_MODIFIED, row.lastModified()).add("_data", row.getAbsolutePath());
            }
        }
        return cursor;
    }

    /** createDocument, renameDocument and deleteDocument of DocumentsContract. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // DocumentsContract passes the target document's URI in the "uri" extra.
        Uri uri = extras.getParcelable("uri");
        File file = file(uri);
        File result = null;
        try {
            if (method.equals("android:createDocument")) {
                // For a create, the URI names the parent folder, and the display name names the
                // new child inside it.
                result = new File(file, extras.getString(Document.COLUMN_DISPLAY_NAME));
                boolean directory = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE));
                // mkdir and createNewFile return false when the name already exists, which turns
                // into an exception rather than a new name.
                if (!(directory ? result.mkdir() : result.createNewFile())) {
                    throw new IllegalStateException("exists: " + result);
                }
            } else if (method.equals("android:renameDocument")) {
                // A rename stays in the same parent folder.
                result = new File(file.getParentFile(), extras.getString(Document.COLUMN_DISPLAY_NAME));
                file.renameTo(result);
            } else if (method.equals("android:deleteDocument")) {
                // A delete leaves result null, so the returned "uri" is null.
                file.delete();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        // The new URI takes its tree from the incoming URI, so the created or renamed document
        // stays reachable through the same tree.
        out.putParcelable("uri", result == null ? null : DocumentsContract.buildDocumentUriUsingTree(uri, id(result)));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the file itself in the requested mode, such as "r" or "rw".
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The remaining ContentProvider operations do nothing: no type, no insert, and zero rows
     * updated or deleted.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
