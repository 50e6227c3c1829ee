/*
 * Tests the zip module: unzipping from a plain path, a document in a granted tree and a bundle
 * asset, and rejecting traversal entries, unknown charsets and entries it cannot write. It also
 * zips a folder's contents or listed files to a path or a tree document. The zip helper writes
 * each entry with its own name as content, so an extracted file should read back as its entry
 * name. entries() lists names sorted, so the comparisons do not depend on archive order.
 */
package com.talralix.ziparchive;

import static com.talralix.TestApp.read;
import static com.talralix.TestApp.settle;
import static com.talralix.TestApp.write;
import static org.junit.Assert.*;

import android.app.Activity;
import android.net.Uri;
import android.util.Pair;

import com.facebook.react.bridge.*;
import com.talralix.*;
import com.talralix.TestApp.TestPromise;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class TalralixZipArchiveModuleTest {
    private Activity activity;
    private TalralixZipArchiveModule module;
    private File files;

    @Before
    public void startTheApp() {
        activity = TestApp.start();
        module = TestApp.module(activity, "RNZipArchive");
        files = activity.getFilesDir();
    }

    /**
     * FileOutputStream truncates, so calling this twice with the same name replaces the earlier
     * archive.
     */
    private File zip(String name, String... entries) throws Exception {
        File zip = new File(files, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Content equals the entry name's bytes, so a file at "maps/plan.mom" should read
                // "maps/plan.mom" once extracted.
                out.write(entry.getBytes());
            }
        }
        return zip;
    }

    private static List<String> entries(File zip) throws Exception {
        try (ZipFile file = new ZipFile(zip)) {
            return file.stream().map(ZipEntry::getName).sorted().collect(Collectors.toList());
        }
    }

    @Test
    public void unzipsAPathATreeDocumentAndABundleAsset() throws Exception {
        File zip = zip("maps.zip", "maps/plan.mom", "a.txt");
        File out = new File(files, "out/maps");
        // unzip resolves with the target path and creates the nested "out/maps" folders as needed.
        assertEquals(out.getPath(), settle(p -> module.unzip(zip.getPath(), out.getPath(), "UTF-8", p)).value);
        assertEquals("maps/plan.mom", read(new File(out, "maps/plan.mom")));
        assertEquals("a.txt", read(new File(out, "a.txt")));
        // The first event the context recorded names the source zip and reports a progress of 1.0.
        Pair<String, Object> progress = TestApp.reactContext(activity).getEmittedEvents().get(0);
        assertEquals("zipArchiveProgressEvent", progress.first);
        assertEquals(zip.getPath(), ((ReadableMap) progress.second).getString("filePath"));
        assertEquals(1.0, ((ReadableMap) progress.second).getDouble("progress"), 0);

        // Granting the whole files directory as a tree lets the zip written above be addressed as
        // a document.
        Uri tree = TestDocumentsProvider.grantTree(activity, files);
        String document = TestDocumentsProvider.document(tree, zip).toString();
        File fromTree = new File(files, "fromTree");
        settle(p -> module.unzip(document, fromTree.getPath(), "UTF-8", p));
        assertEquals("a.txt", read(new File(fromTree, "a.txt")));

        File fromAssets = new File(files, "fromAssets");
        settle(p -> module.unzip("bundle-assets://maps.zip", fromAssets.getPath(), "UTF-8", p));
        // "plan" differs from the helper's content, which would be "maps/plan.mom", so this shows
        // the file came from the app's assets and not from the maps.zip in the files directory.
        assertEquals("plan", read(new File(fromAssets, "maps/plan.mom")));
    }

    @Test
    public void unzipRejectsEntriesOutsideTheFolderUnknownCharsetsAndUnwritableEntries() throws Exception {
        // An entry named "../evil.txt" would land beside "out"; the rejection names Zip Path
        // Traversal and nothing is written there.
        File evil = zip("evil.zip", "../evil.txt");
        TestPromise rejected = settle(p -> module.unzip(evil.getPath(), new File(files, "out").getPath(), "UTF-8", p));
        assertTrue(rejected.message.contains("Zip Path Traversal"));
        assertFalse(new File(files, "evil.txt").exists());

        File zip = zip("maps.zip", "a.txt");
        // An unknown charset name makes unzip reject.
        assertTrue(settle(p -> module.unzip(zip.getPath(), new File(files, "out").getPath(), "NO-SUCH-CHARSET", p)).rejected);

        // A directory now sits where a.txt must be written, so extracting that entry fails and
        // unzip rejects.
        new File(files, "out/a.txt").mkdirs();
        assertTrue(settle(p -> module.unzip(zip.getPath(), new File(files, "out").getPath(), "UTF-8", p)).rejected);
    }

    @Test
    public void zipsAFoldersChildrenAndFiles() throws Exception {
        File folder = new File(files, "folder/sub");
        write(new File(folder.getParentFile(), "a.txt"), "a");
        write(new File(folder, "b.txt"), "b");

        String target = new File(files, "folder.zip").getPath();
        // The source is "folder", the parent of "sub", so entries are relative to it: a.txt and
        // sub/b.txt, with no top-level folder name.
        assertEquals(target, settle(p -> module.zipFolder(folder.getParent(), target, p)).value);
        assertEquals(List.of("a.txt", "sub/b.txt"), entries(new File(target)));
        // A missing source folder rejects.
        assertTrue(settle(p -> module.zipFolder(new File(files, "none").getPath(), target, p)).rejected);

        File treeFolder = new File(files, "tree");
        treeFolder.mkdirs();
        Uri tree = TestDocumentsProvider.grantTree(activity, treeFolder);
        String document = TestDocumentsProvider.document(tree, new File(treeFolder, "folder.zip")).toString();
        // The target can be a document URI in a granted tree; the call resolves with that URI and
        // the archive appears in the real folder.
        assertEquals(document, settle(p -> module.zipFolder(folder.getParent(), document, p)).value);
        assertEquals(List.of("a.txt", "sub/b.txt"), entries(new File(treeFolder, "folder.zip")));

        WritableArray sources = Arguments.createArray();
        sources.pushString(new File(folder, "b.txt").getPath());
        // This local "files" hides the field, so the folder is reached through this.files.
        String files = new File(this.files, "files.zip").getPath();
        assertEquals(files, settle(p -> module.zipFiles(sources, files, p)).value);
        // zipFiles keeps only the file name, so b.txt loses its "sub" folder.
        assertEquals(List.of("b.txt"), entries(new File(files)));
    }
}
