package com.talralix.scopedstorage;

import static com.talralix.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import air.com.WelraTec.Talralix.MainActivity;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.talralix.TestApp;
import com.talralix.TestApp.TestPromise;
import com.talralix.TestDocumentsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RNScopedStorageTalralixModuleTest {
    private MainActivity activity;
    private RNScopedStorageTalralixModule module;
    private File source;
    private File folder;
    private Uri tree;

    @Before
    public void startTheApp() throws Exception {
        activity = TestApp.start(new Intent(Intent.ACTION_MAIN)).get();
        module = TestApp.module(activity, "RNScopedStorage");
        source = new File(activity.getFilesDir(), "plan.mom");
        Files.write(source.toPath(), "plan".getBytes());
        folder = new File(activity.getFilesDir(), "Talralix");
        folder.mkdirs();
        tree = TestDocumentsProvider.grantTree(activity, folder);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void copyAndMoveBetweenPathsAndIntoAGrantedTree() throws Exception {
        String copy = new File(activity.getFilesDir(), "copy.mom").getAbsolutePath();
        assertEquals(copy, settle(p -> module.copyFile(source.getPath(), copy, p)).value);
        assertEquals("plan", read(new File(copy)));

        String document = TestDocumentsProvider.document(tree, new File(folder, "plan.mom")).toString();
        assertEquals(document, settle(p -> module.copyFile(source.getPath(), document, p)).value);
        assertEquals("plan", read(new File(folder, "plan.mom")));

        String moved = new File(activity.getFilesDir(), "moved.mom").getAbsolutePath();
        assertEquals(moved, settle(p -> module.moveFile(copy, moved, p)).value);
        assertFalse(new File(copy).exists());
        assertEquals("plan", read(new File(moved)));

        TestPromise missing = settle(p -> module.copyFile(copy, moved, p));
        assertEquals("ENOENT", missing.code);
    }

    @Test
    public void pathsAndTreesAreStatedAndListed() throws Exception {
        Files.write(new File(folder, "a.mom").toPath(), "abc".getBytes());
        String a = TestDocumentsProvider.document(tree, new File(folder, "a.mom")).toString();
        assertEquals(true, settle(p -> module.pathExists(tree.toString(), p)).value);
        assertEquals(true, settle(p -> module.fileExists(a, p)).value);
        ReadableArray files = (ReadableArray) settle(p -> module.listFiles(tree.toString(), p)).value;
        assertEquals(1, files.size());
        assertEquals("a.mom", files.getMap(0).getString("name"));
        assertEquals(a, files.getMap(0).getString("uri"));

        ReadableMap stat = (ReadableMap) settle(p -> module.stat(a, p)).value;
        assertEquals("a.mom", stat.getString("name"));
        assertEquals("file", stat.getString("type"));
        assertEquals(3, stat.getDouble("size"), 0);
        stat = (ReadableMap) settle(p -> module.stat(source.getPath(), p)).value;
        assertEquals("plan.mom", stat.getString("filename"));
        assertEquals("4", stat.getString("size"));
        stat = (ReadableMap) settle(p -> module.stat("bundle-assets://maps.zip", p)).value;
        assertEquals("asset", stat.getString("type"));
        assertEquals(String.valueOf(activity.getAssets().openFd("maps.zip").getLength()), stat.getString("size"));

        String other = DocumentsContract.buildTreeDocumentUri(TestDocumentsProvider.AUTHORITY, "raw:/other").toString();
        assertEquals("ENOENT", settle(p -> module.pathExists(other, p)).code);
        assertEquals("ENOENT", settle(p -> module.stat(other, p)).code);
        assertTrue(settle(p -> module.stat(new File(folder, "none").getPath(), p)).rejected);
    }

    @Test
    public void pickersAnswerThroughTheActivityResult() throws Exception {
        TestPromise picked = new TestPromise();
        module.openDocumentTree(true, null, picked);
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        ReadableMap result = (ReadableMap) picked.await().value;
        assertEquals(tree.toString(), result.getString("uri"));
        assertEquals("Talralix", result.getString("name"));
        assertEquals(folder.getAbsolutePath(), result.getString("path"));
        assertEquals("directory", result.getString("type"));
        assertEquals(folder.lastModified(), result.getDouble("lastModified"), 0);

        TestPromise permission = new TestPromise();
        module.openFilePermission(permission);
        request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(true, permission.await().value);

        Files.write(new File(folder, "picked.txt").toPath(), "picked".getBytes());
        Uri document = TestDocumentsProvider.document(tree, new File(folder, "picked.txt"));
        TestPromise opened = new TestPromise();
        module.openDocument(true, "utf8", opened);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals("picked", ((ReadableMap) opened.await().value).getString("data"));

        TestPromise created = new TestPromise();
        module.createDocument("picked.txt", "text/plain", "created", "utf8", created);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(document));
        created.await();
        assertEquals("created", read(new File(folder, "picked.txt")));
    }

    @Test
    public void theLibrarysFileCallsWorkOnAGrantedTree() throws Exception {
        String directory = ((ReadableMap) settle(p -> module.createDirectory(tree.toString(), "sub", p)).value).getString("uri");
        assertTrue(new File(folder, "sub").isDirectory());
        assertEquals(TestDocumentsProvider.document(tree, new File(folder, "sub")).toString(), directory);

        String file = ((ReadableMap) settle(p -> module.createFile(tree.toString(), "n.txt", "text/plain", p)).value).getString("uri");
        assertEquals(file, settle(p -> module.writeFile(file, "n.txt", "text/plain", "hello", "utf8", false, p)).value);
        assertEquals("hello", settle(p -> module.readFile(file, "utf8", p)).value);

        String renamed = (String) settle(p -> module.rename(file, "m.txt", p)).value;
        assertEquals("hello", read(new File(folder, "m.txt")));
        assertEquals(true, settle(p -> module.delete(renamed, p)).value);
        assertFalse(new File(folder, "m.txt").exists());

        assertEquals(tree.toString(), ((ReadableArray) settle(module::getPersistedUriPermissions).value).getString(0));
        module.releasePersistableUriPermission(tree.toString());
        assertEquals(0, ((ReadableArray) settle(module::getPersistedUriPermissions).value).size());
    }
}
