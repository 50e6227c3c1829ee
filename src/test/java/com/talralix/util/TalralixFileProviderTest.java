/*
 * Checks that the app's FileProvider authority maps a cache file to a content URI under the
 * "cache" path name, and that the resolver reads the file's bytes back through it.
 */
package com.talralix.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TalralixFileProviderTest {

    @Test
    public void aCacheFileIsServedByItsContentUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File map = new File(context.getCacheDir(), "plan.mom");
        Files.write(map.toPath(), "plan".getBytes());

        Uri uri = FileProvider.getUriForFile(context, "air.com.WelraTec.Talralix.provider", map);
        // The URI is the authority, then the path name configured for the cache directory, then
        // the file name.
        assertEquals("content://air.com.WelraTec.Talralix.provider/cache/plan.mom", uri.toString());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals("plan", new String(in.readAllBytes()));
        }
    }
}
