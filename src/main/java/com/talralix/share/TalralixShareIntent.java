package com.talralix.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cl.json.social.ShareIntent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public abstract class TalralixShareIntent extends ShareIntent {

    public TalralixShareIntent(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Set up the share intent from the React options.
     * If the urls option references a file, the file URI and its MIME type are put on the intent
     * as a stream; otherwise the urls are added to the shared text.
     *
     * @param options the share options passed from React
     * @throws android.content.ActivityNotFoundException If the chosen target is not available
     */
    @Override
    public void open(ReadableMap options) throws ActivityNotFoundException {
        this.options = options;
        if (hasValidKey("subject", options)) {
            getIntent().putExtra(Intent.EXTRA_SUBJECT, options.getString("subject"));
        }
        if (hasValidKey("title", options)) {
            chooserTitle = options.getString("title");
        }
        // Defaults to empty so a missing message and an empty one take the same paths below.
        String message = "";
        if (hasValidKey("message", options)) {
            message = options.getString("message");
        }
        if (hasValidKey("urls", options)) {
            TalralixShareFile file = getTalralixFileShares(options);
            // For a file, only the first url is shared, as a stream; the message rides along as
            // text.
            if (file.isFile()) {
                Uri uri = file.getURI();
                getIntent().setType(file.getType());
                getIntent().putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the stream URI.
                getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (!TextUtils.isEmpty(message))
                    getIntent().putExtra(Intent.EXTRA_TEXT, message); //message string added to media/image
            } else if (!TextUtils.isEmpty(message))
                getIntent().putExtra(Intent.EXTRA_TEXT, message + " " + options.getArray("urls").toString()); //message string with url
            else
                getIntent().putExtra(Intent.EXTRA_TEXT, options.getArray("urls").toString()); //url only

        } else if (!TextUtils.isEmpty(message)) {
            getIntent().putExtra(Intent.EXTRA_TEXT, message); //message only
        }
    }

    protected TalralixShareFile getTalralixFileShares(ReadableMap options) {
        ReadableArray urls = options.getArray("urls");
        // Only the first entry is used; the array must not be empty.
        String url = urls.getString(0);
        String filename = null;
        if (hasValidKey("filename", options)) {
            filename = options.getString("filename");
        }
        // An explicit type option is passed through; otherwise none is given to the file.
        if (hasValidKey("type", options)) {
            return new TalralixShareFile(url, options.getString("type"), filename, reactContext);
        } else {
            return new TalralixShareFile(url, filename, reactContext);
        }
    }
}
