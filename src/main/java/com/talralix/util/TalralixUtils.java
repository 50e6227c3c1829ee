package com.talralix.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.RNFetchBlob.Utils.PathResolver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class TalralixUtils {

    /**
     * Returns the file path behind the URI, or null when it has none: a file URI gives its path,
     * document and content URIs are resolved through their provider.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return PathResolver.getRealPathFromURI(context, uri);
    }

    /**
     * True for a document-tree URI (its path starts with "tree/<id>"), as DocumentsContract.isTreeUri
     * decides it from API 24 on.
     */
    public static boolean isTreeUri(Uri uri) {
        List<String> paths = uri.getPathSegments();
        return paths.size() >= 2 && "tree".equals(paths.get(0));
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }
}
