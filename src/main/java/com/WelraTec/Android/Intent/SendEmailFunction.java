/*
 * One call takes a title, a subject, a message and an array of file paths. It empties an EXPORT
 * folder under the cache, copies each path into it and renames each copy to carry the title. It
 * then launches a chooser for an ACTION_SEND_MULTIPLE intent carrying the copies' file URIs, the
 * subject and the message. The call returns "ok" once the chooser is started.
 */
package com.WelraTec.Android.Intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class SendEmailFunction implements FREFunction {
	/**
	 * Log tag for the messages this class writes.
	 */
	private static String TAG = "TalralixSendEmail";
	/**
	 * Name of the subfolder under the chosen cache directory that holds the copies for one send.
	 */
	private static String EXPORT_FOLDER = "EXPORT";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
	 * com.adobe.fre.FREObject[])
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		// Arguments in order: title, subject, message, and an array of path strings.
		if (args.length != 4)
			return null;
		
		FREObject retVal = null;

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("plain/text");

		try {
			Activity activity = context.getActivity();
			Context _context = activity.getApplicationContext();

			String title = args[0].getAsString();
			String subject = args[1].getAsString();
			String message = args[2].getAsString();
			FREArray uriStrList = (FREArray) args[3];
			// The array length arrives as a long and is cast to int for the loop.
			int fileLen = (int) uriStrList.getLength();

			ArrayList<Uri> uris = new ArrayList<Uri>();

			File cacheFolder = getCacheFolderForExport(_context);

			// Without a usable export folder nothing is sent and null is returned; otherwise the
			// folder is emptied so only this call's copies remain.
			if (cacheFolder == null)
				return null;
			else
				cleanCacheFolder(cacheFolder);

			// Each entry is handled on its own: a failure naming or copying one file is logged and
			// that file is left out, while the rest are still attached.
			for (int i = 0; i < fileLen; i++) {
				String path = uriStrList.getObjectAt(i).getAsString();

				File f = new File(path);
				// Create the destination to be something readable
				try {
					String fileName = f.getName();

					// A name already containing the title is kept; otherwise the part before the
					// last dot is replaced by the title, so with title "Report" the name
					// "data_01.csv" becomes "Report.csv".
					if (!fileName.contains(title)) {
						int indexDot = fileName.lastIndexOf('.');
						fileName = title + fileName.substring(indexDot);
					}

					File dFile = new File(cacheFolder.getAbsoluteFile()
							+ File.separator + fileName);

					copyFile(f, dFile);

					// Uri.fromFile gives a file: URI that points at the copy in the export folder.
					Uri u = Uri.fromFile(dFile);

					uris.add(u);
				} catch (Exception e) {
					Log.d(TAG, "Exception at copying file ", e);
				}
			}
			// The stream list can be empty when every copy failed; the intent is still sent.
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, message);
			Intent chosenIntent = Intent.createChooser(intent,
					"Complete action using");
			// The activity is started from the application context rather than an activity, and
			// Android requires FLAG_ACTIVITY_NEW_TASK in that case.
			chosenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(chosenIntent);
		} catch (Exception e) {
			Log.d(TAG, "An exception appeared while trying to invoke the intent",
					e);
			// Returns null here because retVal is set only after the chooser has started.
			return retVal;
		}
		// Returns "ok" once the chooser is started; a failure before that returns null.
		try {
			retVal = FREObject.newObject("ok");
		}

		catch (FREWrongThreadException e1) {
			// If the result object can't be created on this thread, the error is logged and null
			// is returned even though the chooser was started.
			Log.e(TAG, e1.getMessage());
		}

		return retVal;
	}

	/**
	 * Does nothing when src does not exist; otherwise creates or truncates dst and transfers
	 * inChannel.size() bytes from position 0 through file channels, closing both streams
	 * afterwards.
	 */
	private static void copyFile(File src, File dst) throws IOException {
		if (src.exists()) {
			if (!dst.exists())
				dst.createNewFile();
			try (FileInputStream inStream = new FileInputStream(src);
					FileOutputStream outStream = new FileOutputStream(dst)) {
				FileChannel inChannel = inStream.getChannel();
				FileChannel outChannel = outStream.getChannel();

				if (outChannel != null && inChannel != null)
					outChannel.transferFrom(inChannel, 0, inChannel.size());
			}
		}
	}

	/**
	 * Deletes each direct entry of the folder and ignores the delete results; a null or empty
	 * listing leaves the folder alone.
	 */
	private void cleanCacheFolder(final File cacheFolder) {
		File[] files = cacheFolder.listFiles();

		if (files != null && files.length > 0) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * Prefers the external cache directory and falls back to the internal one when that is null or
	 * throws. It then makes sure an EXPORT subfolder exists inside it and returns null if that
	 * folder can't be created.
	 */
	private File getCacheFolderForExport(final Context _context) {
		File extCacheDirFile = null;

		try {

			extCacheDirFile = _context.getExternalCacheDir();

			if (extCacheDirFile == null)
				extCacheDirFile = _context.getCacheDir();

		} catch (Exception cacheEx) {

			// Fall back to the internal cache folder
			extCacheDirFile = _context.getCacheDir();

		}
		if (extCacheDirFile != null) {
			// create a dir where we store the exported files
			File exportDir = new File(extCacheDirFile.getAbsolutePath()
					+ File.separator + EXPORT_FOLDER);

			// mkdirs runs only when the folder is missing, so an existing folder is reused as is.
			if (exportDir.exists() || exportDir.mkdirs())
				return exportDir;
		}

		return null;
	}

}
