// Stand-in for rn-fetch-blob's PathResolver: hands on to react-native-scoped-storage's PathResolver,
// which resolves URIs the same way and is compiled into this build.
package com.RNFetchBlob.Utils;

import android.content.Context;
import android.net.Uri;

public class PathResolver {
  public static String getRealPathFromURI(final Context context, final Uri uri) {
    return com.ammarahmed.scopedstorage.Utils.PathResolver.getRealPathFromURI(context, uri);
  }
}
