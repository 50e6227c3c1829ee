/*
 * The call method needs exactly one argument and reads the data URI of the intent that started the
 * current activity. getContentName looks up a display name for that URI, with a default when none
 * is found. The content resolver then streams the bytes into a file of that name in the cache
 * folder. The call returns the file's absolute path, or null when anything fails.
 */
package com.WelraTec.Android.Content;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies the content behind the data URI of the launching intent into the
 * application cache folder and returns the path of the copy.
 *
 */
public class GetTempFileForContentDataFunction implements FREFunction {
	/**
	 * Log tag shared by every Log.d call in this class.
	 */
	private static final String TAG = "AndroidContentJava";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
	 * com.adobe.fre.FREObject[])
	 */
	public FREObject call(FREContext context, FREObject[] args) {

		// Any other argument count skips all work and returns null.
		if (args.length == 1) {
			FREObject retVal = null;
			try {
				Activity activity = context.getActivity();
				InputStream is = null;

				Log.d(TAG, "Start");

				args[0].getAsString();

				// When the intent carries no data URI, path is null and the next line throws,
				// which ends in the outer catch with a null result.
				Uri path = context.getActivity().getIntent().getData();
				Log.d(TAG, "Path n " + path.getPath());
				String name = null;

				// A failed lookup, including a failed query, is swallowed here and leaves name
				// null so the default applies.
				try {
					name = getContentName(activity.getContentResolver(), path);
				} catch (Exception ex) {

				}

				Log.d(TAG, "Name " + name);

				// A null name becomes the default; a display name such as "x/y/report.pdf" is then
				// cut to "report.pdf" below.
				if (name == null)
					name = "attachment.mom";

				// Keep only the last path segment so the copy stays inside the cache folder
				name = new File(name).getName();

				is = activity.getContentResolver().openInputStream(path);

				// If the resolver gives no stream, retVal stays null and no file is written.
				if (is == null)
					Log.d(TAG, "Copy file Attachment ");
				else {
					Log.d(TAG, "Name " + name + " "
							+ activity.getApplicationContext());

					Log.d(TAG,
							"Copy file "
									+ activity.getApplicationContext()
											.getCacheDir().getAbsolutePath());

					// Write to the cache
					File cacheFile = new File(activity
							.getApplicationContext().getCacheDir()
							.getAbsolutePath() + "/" + name);
					// Opening the stream creates the file or truncates one left by an earlier call
					// with the same name.
					FileOutputStream fos = new FileOutputStream(cacheFile.getAbsolutePath());
					try {
						byte[] buf = new byte[1024];
						int len;
						// Copies in chunks of up to 1024 bytes until read returns -1 at the end of
						// the stream.
						while ((len = is.read(buf)) > 0) {
							fos.write(buf, 0, len);
						}
						fos.flush();
					} finally {
						// Each close has its own try, so a failure closing the output still lets
						// the input be closed.
						try {
							fos.close();
						} catch (Exception e) {
						}
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					Log.d(TAG, "End " + cacheFile.getAbsolutePath());
					// The result is the absolute path as a string, set only after the copy
					// finished.
					retVal = FREObject.newObject(cacheFile.getAbsolutePath());

				}
			} catch (Exception e) {
				// Any failure is logged and the null retVal is returned.
				Log.d(TAG, "Exception ", e);

			}

			return retVal;
		}

		return null;
	}

	/**
	 * Queries the URI with no projection or filter, moves to the first row and returns its
	 * DISPLAY_NAME value, or null when the cursor has no such column; the cursor is closed by
	 * try-with-resources.
	 */
	public static String getContentName(ContentResolver resolver, Uri uri) {
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			cursor.moveToFirst();
			int nameIndex = cursor
					.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
			if (nameIndex >= 0) {
				return cursor.getString(nameIndex);
			} else {
				return null;
			}
		}
	}

}
