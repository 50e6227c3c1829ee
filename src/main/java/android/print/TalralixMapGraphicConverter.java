/*
 * Renders an HTML string in an off-screen WebView and writes the result as a PNG or PDF file, then
 * settles a React Native Promise with the file path, optional base64 content and, for PDF, the
 * page count. One shared instance keeps each conversion's inputs in fields. convert() fills these
 * fields and posts run() to the main looper. When the page finishes, a visual-state callback or a
 * delay starts the export. The outcome paths in the code resolve or reject the promise and then
 * call destroy(), which clears the fields and the busy flag so that the next conversion can start.
 */
package android.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Converts an HTML string to a pdf or png file
 */
public class TalralixMapGraphicConverter implements Runnable {
    private static final String TAG = "GraphicConverter";

    /**
     * Created lazily under the class lock in getInstance(), so all callers share a single set of
     * conversion fields.
     */
    private static TalralixMapGraphicConverter sInstance;

    private Context mContext;
    private String mHtmlString;
    private File mGraphicFile;
    private PrintAttributes mPdfPrintAttrs;
    private String mExportType;
    /**
     * Set by convert() and cleared only by destroy(), so only one conversion runs at a time.
     */
    private boolean mIsCurrentlyConverting;
    private boolean mShouldEncode;
    private WritableMap mResultMap;
    private Promise mPromise;
    private WebView mWebView;
    private String mBaseURL;

    private TalralixMapGraphicConverter() {
    }

    public static synchronized TalralixMapGraphicConverter getInstance() {
        if (sInstance == null) sInstance = new TalralixMapGraphicConverter();
        return sInstance;
    }


    @Override
    public void run() {
        try {

            // Create webview
            mWebView = new WebView(mContext);
            // Scripts in the page do not run, but file access lets it load local resources, for
            // example relative to a file-based base URL.
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.getSettings().setAllowFileAccess(true);

            WebViewClient webViewClient = new WebViewClient(){
                                    @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Returning false lets the WebView load any navigated URL
                                    // itself.
                                    return false;
                                }
                                @Override
                                public void onPageFinished(final WebView view, String url) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // Waits until the loaded content is ready to be drawn. The
                                        // request id 1 separates this callback from the id 2 used
                                        // for the PNG layout pass.
                                        mWebView.postVisualStateCallback(1, new WebView.VisualStateCallback() {
                                            @Override
                                            public void onComplete(long requestId) {
                                                if (requestId == 1) {
                                                    exportGraphics(mWebView);
                                                }
                                            }
                                        });
                                    } else {
                                        // Do it in a few seconds if less than API 23
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                exportGraphics(mWebView);
                                            }
                                        }, 2000);
                                    }
                                }
                            };
            mWebView.setWebViewClient(webViewClient);
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            // Relative references in the HTML are resolved against mBaseURL.
            mWebView.loadDataWithBaseURL(mBaseURL, mHtmlString, "text/HTML", "UTF-8", null);
        } catch (Exception ex) {
            Log.d(TAG, "Failed load webview", ex);
            mPromise.reject(ex.getMessage());
            destroy();
        }
    }

    private void exportGraphics(WebView webView) {
        // Any export type other than "png" produces a PDF. The type must be non-null, because
        // switching on a null String throws.
        switch (mExportType){
            case "png": {
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setSupportZoom(true);
                webView.setDrawingCacheEnabled(true);
                webView.buildDrawingCache();
                convertToPng(webView);
                return;
            }
            case "pdf":
            default: {
                // Setting zoom controls
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setSupportZoom(true);
                webView.setDrawingCacheEnabled(true);
                webView.buildDrawingCache();
                convertToPdf(webView);
                return;
            }
        }
    }

    /**
     * Gives the WebView 100 ms after the new layout before it is drawn into the bitmap.
     */
    private void convertToPngInnerAfterLayoutChanged(WebView webView, int width, int height) {
        // Give the layout change a moment before drawing
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                convertToPngInner(webView, width, height);
            }
        }, 100);
    }

    private void convertToPngInner(WebView webView, int width, int height) {
        try {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080×4000 page needs about 17 MB in memory.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            webView.draw(canvas);
            if (bitmap != null) {
                OutputStream fout = new FileOutputStream(mGraphicFile);
                // PNG is lossless, so Android ignores the quality value of 50 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fout);
                fout.flush();
                fout.close();
                bitmap.recycle();
                // When encoding is not requested, the result still contains "base64" as an empty
                // string.
                String base64 = "";
                if (mShouldEncode){
                    base64 = encodeFromFile(mGraphicFile);
                }
                mResultMap.putString("filePath", mGraphicFile.getAbsolutePath());
                mResultMap.putString("base64", base64);
                mPromise.resolve(mResultMap);
            }
            webView.destroyDrawingCache();
        } catch (Exception ex) {
            mPromise.reject(ex.getMessage());
        } finally {
            // Runs after either resolve or reject, so the singleton is always freed for the next
            // convert() call from this point.
            destroy();
        }
    }

    private void convertToPng(final WebView webView) {
        // Measure webview content
        webView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),  View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float density = metrics.density;
        // On screens with density above 1, the size is doubled. For example, a measured 540×2000
        // at density 2.75 gives a 1080×4000 bitmap, while at density 1 it stays 540×2000.
        int width = webView.getMeasuredWidth()*(density > 1 ? 2 : 1);
        int height = webView.getMeasuredHeight()*(density > 1 ? 2 : 1);

        // Lays the view out at the bitmap size so that draw() fills the whole canvas.
        webView.layout(0, 0, width, height);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.postVisualStateCallback(2, new WebView.VisualStateCallback() {
                @Override
                public void onComplete(long requestId) {
                    if (requestId == 2) {
                        convertToPngInnerAfterLayoutChanged(webView, width, height);
                    }
                }
            });
        } else {
            // Do it in a few seconds if less than API 23
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    convertToPngInnerAfterLayoutChanged(webView, width, height);
                }
            }, 2000);
        }

    }

    private void convertToPdf(final WebView webView) {
        // Do it in a few seconds
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               convertToPdfInner(webView);
            }
        }, 2000);
    }

    private void convertToPdfInner(WebView webView){
        // The WebView's print adapter lays the page out with the given attributes and then writes
        // PDF pages into the file descriptor.
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter();

        PrintAttributes printAttrs = getPdfPrintAttrs();

        // Layout results are not inspected: onWrite is called directly after onLayout.
        PrintDocumentAdapter.LayoutResultCallback layoutResultCallback = new PrintDocumentAdapter.LayoutResultCallback(){};

        adapter.onLayout(null, printAttrs, null, layoutResultCallback, null);
        // The file is opened and truncated before writing. If it cannot be opened, the promise is
        // rejected and the state is reset.
        final ParcelFileDescriptor output = getOutputFileDescriptor();
        if (output == null) {
            mPromise.reject("Failed to open " + mGraphicFile);
            destroy();
            return;
        }
        adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, output, null, new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                try {
                    String base64 = "";
                    if (mShouldEncode){
                        base64 = encodeFromFile(mGraphicFile);
                    }
                    // PdfBox reopens the written file only to count its pages, and the count is
                    // returned as a string.
                    final PDDocument document = PDDocument.load(mGraphicFile);
                    int numberOfPages = document.getNumberOfPages();
                    document.close();

                    mResultMap.putString("filePath", mGraphicFile.getAbsolutePath());
                    mResultMap.putString("numberOfPages", String.valueOf(numberOfPages));
                    mResultMap.putString("base64", base64);
                    mPromise.resolve(mResultMap);
                } catch (IOException ex) {
                    mPromise.reject(ex.getMessage());
                } finally {
                    // The descriptor is closed and the state reset whether the result was resolved
                    // or rejected.
                    close(output);
                    destroy();
                }
            }

            @Override
            public void onWriteFailed(CharSequence error) {
                mPromise.reject(String.valueOf(error));
                close(output);
                destroy();
            }

            @Override
            public void onWriteCancelled() {
                mPromise.reject("PDF write cancelled");
                close(output);
                destroy();
            }
        });
    }

    public PrintAttributes getPdfPrintAttrs() {
        // Without custom attributes, the default is Letter size at 600×600 dpi with no margins.
        return mPdfPrintAttrs == null ? getDefaultPrintAttrs() : mPdfPrintAttrs;
    }

    public void setPdfPrintAttrs(PrintAttributes pdfPrintAttrs) {
        // destroy() clears this value after each conversion, so it has to be set again before
        // every convert() that needs it.
        this.mPdfPrintAttrs = pdfPrintAttrs;
    }

    /**
     * Null inputs throw before any state changes. A call made while another conversion is running
     * returns silently and leaves its promise unsettled.
     */
    public void convert(Context context, String htmlString, File file, boolean shouldEncode, WritableMap resultMap, Promise promise, String baseURL, String exportType) throws Exception {
        if (context == null) throw new Exception("context can't be null");
        if (htmlString == null) throw new Exception("htmlString can't be null");
        if (file == null) throw new Exception("file can't be null");
        if (mIsCurrentlyConverting) return;
        mContext = context;
        mHtmlString = htmlString;
        mGraphicFile = file;
        mIsCurrentlyConverting = true;
        mShouldEncode = shouldEncode;
        mResultMap = resultMap;
        mPromise = promise;
        mBaseURL = baseURL;
        mExportType = exportType;
        runOnUiThread(this);
    }

    private ParcelFileDescriptor getOutputFileDescriptor() {
        try {
            // The file is created if needed and then opened read-write with truncation, so any
            // older content is discarded. On failure, null is returned.
            if (!mGraphicFile.exists()) mGraphicFile.createNewFile();
            return ParcelFileDescriptor.open(mGraphicFile, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE);
        } catch (Exception e) {
            Log.d(TAG, "Failed to open ParcelFileDescriptor", e);
        }
        return null;
    }

    /**
     * Errors on close are ignored, because the promise has already been settled when this runs.
     */
    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }

    private PrintAttributes getDefaultPrintAttrs() {
        return new PrintAttributes.Builder().
                setMediaSize(PrintAttributes.MediaSize.NA_LETTER).
                setResolution(new PrintAttributes.Resolution("RESOLUTION_ID", "RESOLUTION_ID", 600, 600)).
                setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                build();
    }

    /**
     * Executes r in the UI thread
     *
     * @param r the runnable
     */
    private void runOnUiThread(final Runnable r) {
        // WebView must be created and used on the main thread, so run() is posted to the context's
        // main looper.
        new Handler(mContext.getMainLooper()).post(r);
    }

    /**
     * Resets internal state after a conversion has finished
     */
    private void destroy() {
        // Clearing mIsCurrentlyConverting is what lets convert() accept a new request.
        this.mContext = null;
        this.mHtmlString = null;
        this.mGraphicFile = null;
        this.mPdfPrintAttrs = null;
        this.mExportType = null;
        this.mIsCurrentlyConverting = false;
        this.mWebView = null;
        this.mShouldEncode = false;
        this.mResultMap = null;
        this.mPromise = null;
    }

    // read the data
    private String encodeFromFile(File file) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            // Reads the whole file into memory. Base64.DEFAULT inserts line breaks into the
            // encoded text.
            byte[] bytes = new byte[(int)f.length()];
            f.readFully(bytes);
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        }
    }

}
