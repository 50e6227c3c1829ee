/*
 * Tests the scoped-storage module against plain paths, bundle assets and documents served by
 * TestDocumentsProvider. Before each test the app is started and plan.mom is written with "plan".
 * A folder is also created and a tree URI granted on it, and document() builds the URI of a child
 * of that folder under the tree. The tests cover copying and moving, existence checks, stat and
 * listing, and the picker and settings calls. The pickers are answered through the activity's
 * result, so each answer must follow the request it completes. The tree's own file operations are
 * covered as well.
 */
package com.talralix.scopedstorage;

import static com.talralix.TestApp.read;
import static com.talralix.TestApp.settle;
import static com.talralix.TestApp.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.facebook.react.bridge.*;
import com.talralix.*;
import com.talralix.TestApp.TestPromise;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RNScopedStorageTalralixModuleTest {
    /**
     * Read and write grants together, used both to persist a single document's permission and on
     * the result intents that answer the pickers.
     */
    private static final int GRANT = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
    private Activity activity;
    private RNScopedStorageTalralixModule module;
    private File source;
    private File folder;
    private Uri tree;

    @Before
    public void startTheApp() throws Exception {
        activity = TestApp.start();
        module = TestApp.module(activity, "RNScopedStorage");
        source = write(new File(activity.getFilesDir(), "plan.mom"), "plan");
        folder = new File(activity.getFilesDir(), "Talralix");
        folder.mkdirs();
        // The granted tree is what gives the module access to the folder; every document URI built
        // by document() lies under it.
        tree = TestDocumentsProvider.grantTree(activity, folder);
    }

    private String document(String name) {
        // Builds the document URI for a child of the granted folder, whether or not that file
        // exists yet.
        return TestDocumentsProvider.document(tree, new File(folder, name)).toString();
    }

    @Test
    public void copyAndMoveBetweenPathsAndIntoAGrantedTree() throws Exception {
        // Copying to a document URI resolves with that URI, and the bytes land in the real file
        // behind it.
        assertEquals(document("plan.mom"), settle(p -> module.copyFile(source.getPath(), document("plan.mom"), p)).value);
        assertEquals("plan", read(new File(folder, "plan.mom")));

        String moved = new File(activity.getFilesDir(), "moved.mom").getPath();
        // A move between plain paths resolves with the target path and removes the source.
        assertEquals(moved, settle(p -> module.moveFile(source.getPath(), moved, p)).value);
        assertFalse(source.exists());
        assertEquals("plan", read(new File(moved)));

        // After the move the source is gone, so copying it again rejects with the code ENOENT.
        assertEquals("ENOENT", settle(p -> module.copyFile(source.getPath(), moved, p)).code);

        File picked = write(new File(activity.getFilesDir(), "picked.mom"), "picked");
        // A single document URI, outside the tree but holding a persisted grant, can also be a
        // move source; the move deletes the picked file.
        Uri single = TestDocumentsProvider.document(picked);
        activity.getContentResolver().takePersistableUriPermission(single, GRANT);
        assertEquals(moved, settle(p -> module.moveFile(single.toString(), moved, p)).value);
        assertFalse(picked.exists());
    }

    @Test
    public void pathsAndTreesAreStatedAndListed() throws Exception {
        write(new File(folder, "a.mom"), "abc");
        // The tree URI itself counts as an existing path.
        assertEquals(true, settle(p -> module.pathExists(tree.toString(), p)).value);
        assertEquals(true, settle(p -> module.fileExists(document("a.mom"), p)).value);
        // Listing the tree gives one map per child, carrying its document URI under "uri".
        ReadableArray files = (ReadableArray) settle(p -> module.listFiles(tree.toString(), p)).value;
        assertEquals(1, files.size());
        assertEquals(document("a.mom"), files.getMap(0).getString("uri"));

        // stat answers differently by source: a document gives "name" and a numeric size (3 for
        // "abc"), a plain path gives "filename" and the size as a string ("4" for "plan"), and a
        // bundle-assets URI gives type "asset" with the size of its file descriptor.
        ReadableMap stat = (ReadableMap) settle(p -> module.stat(document("a.mom"), p)).value;
        assertEquals("a.mom", stat.getString("name"));
        assertEquals(3, stat.getDouble("size"), 0);
        stat = (ReadableMap) settle(p -> module.stat(source.getPath(), p)).value;
        assertEquals("plan.mom", stat.getString("filename"));
        assertEquals("4", stat.getString("size"));
        stat = (ReadableMap) settle(p -> module.stat("bundle-assets://maps.zip", p)).value;
        assertEquals("asset", stat.getString("type"));
        assertEquals(String.valueOf(activity.getAssets().openFd("maps.zip").getLength()), stat.getString("size"));

        // A tree URI on the same authority that was never granted; both pathExists and stat reject
        // it with ENOENT.
        String other = DocumentsContract.buildTreeDocumentUri(TestDocumentsProvider.AUTHORITY, "raw:/other").toString();
        assertEquals("ENOENT", settle(p -> module.pathExists(other, p)).code);
        assertEquals("ENOENT", settle(p -> module.stat(other, p)).code);
        // For a missing plain path only the rejection is checked, not its code.
        assertTrue(settle(p -> module.stat(new File(folder, "none").getPath(), p)).rejected);
    }

    /** Answers the activity's last request for a result, as the picker or settings screen would. */
    private void answer(int resultCode, Uri data) {
        // getNextStartedActivityForResult takes the oldest pending request, and receiveResult
        // needs that exact intent, so each answer completes one request in order; the result
        // intent carries the grant flags as a picker's would.
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, new Intent().setData(data).addFlags(GRANT));
    }

    @Test
    public void pickersAnswerThroughTheActivityResult() throws Exception {
        TestPromise picked = new TestPromise();
        // The promise stays pending until the activity result arrives; the answered tree comes
        // back as a map with uri, folder name, absolute path, type "directory" and lastModified.
        module.openDocumentTree(true, null, picked);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).peekNextStartedActivity().getAction());
        answer(Activity.RESULT_OK, tree);
        ReadableMap result = (ReadableMap) picked.await().value;
        assertEquals(tree.toString(), result.getString("uri"));
        assertEquals("Talralix", result.getString("name"));
        assertEquals(folder.getAbsolutePath(), result.getString("path"));
        assertEquals("directory", result.getString("type"));
        assertEquals(folder.lastModified(), result.getDouble("lastModified"), 0);
        TestPromise cancelled = new TestPromise();
        module.openDocumentTree(true, null, cancelled);
        // A cancelled tree picker resolves with null rather than rejecting.
        answer(Activity.RESULT_CANCELED, null);
        assertNull(cancelled.await().value);

        TestPromise permission = new TestPromise();
        // The settings screen is opened for this package's URI, and even a cancelled result
        // resolves true.
        module.openFilePermission(permission);
        assertEquals("package:" + activity.getPackageName(), shadowOf(activity).peekNextStartedActivity().getDataString());
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(true, permission.await().value);

        write(new File(folder, "picked.txt"), "picked");
        TestPromise opened = new TestPromise();
        // With "utf8" the picked document's text comes back under "data".
        module.openDocument(true, "utf8", opened);
        answer(Activity.RESULT_OK, Uri.parse(document("picked.txt")));
        assertEquals("picked", ((ReadableMap) opened.await().value).getString("data"));

        TestPromise created = new TestPromise();
        // The document chosen in the picker is written with "created", replacing the "picked" text
        // it held.
        module.createDocument("picked.txt", "text/plain", "created", "utf8", created);
        answer(Activity.RESULT_OK, Uri.parse(document("picked.txt")));
        created.await();
        assertEquals("created", read(new File(folder, "picked.txt")));
    }

    @Test
    public void theLibrarysFileCallsWorkOnAGrantedTree() throws Exception {
        // createDirectory under the tree resolves with a map whose uri is the child document URI,
        // and makes a real directory.
        ReadableMap directory = (ReadableMap) settle(p -> module.createDirectory(tree.toString(), "sub", p)).value;
        assertEquals(document("sub"), directory.getString("uri"));
        assertTrue(new File(folder, "sub").isDirectory());

        String file = ((ReadableMap) settle(p -> module.createFile(tree.toString(), "n.txt", "text/plain", p)).value).getString("uri");
        // writeFile resolves with the same document URI it was given.
        assertEquals(file, settle(p -> module.writeFile(file, "n.txt", "text/plain", "hello", "utf8", false, p)).value);
        assertEquals("hello", settle(p -> module.readFile(file, "utf8", p)).value);

        // rename resolves with the renamed document's URI, which delete then takes.
        String renamed = (String) settle(p -> module.rename(file, "m.txt", p)).value;
        assertEquals("hello", read(new File(folder, "m.txt")));
        assertEquals(true, settle(p -> module.delete(renamed, p)).value);
        assertFalse(new File(folder, "m.txt").exists());

        // The tree granted in setup is the first persisted permission; releasing it takes effect
        // without a promise, leaving the list empty.
        assertEquals(tree.toString(), ((ReadableArray) settle(module::getPersistedUriPermissions).value).getString(0));
        module.releasePersistableUriPermission(tree.toString());
        assertEquals(0, ((ReadableArray) settle(module::getPersistedUriPermissions).value).size());
    }
}
