/*
 * Exposes an RNHTMLtoPDF module that turns an HTML string into a PDF or PNG file. convert reads
 * the options map and checks the HTML and the file name. It picks the output file from filePath
 * first, then directory, then a temp file in the cache, and builds print attributes when both
 * width and height are given. It then hands everything to TalralixMapGraphicConverter, which
 * settles the promise, while failures before that point reject it directly.
 */
package com.talralix.pdfconverter;

import android.print.TalralixMapGraphicConverter;
import android.print.PrintAttributes;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class TalralixMapGraphicModule extends ReactContextBaseJavaModule
{
    private static final String PNG_PREFIX = "PNG_";

    private static final String PNG_EXTENSION = ".png";

    private static final String PDF_PREFIX = "PDF_";

    private static final String PDF_EXTENSION = ".pdf";

    /**
     * These are the option keys that convert reads from the JavaScript options map.
     */
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String BASE_URL = "baseURL";
    private static final String BASE_64 = "base64";
    private static final String HTML = "html";
    private static final String FILE_PATH = "filePath";
    private static final String DIRECTORY = "directory";
    private static final String FILE_NAME = "fileName";
    private static final String EXPORT_TYPE = "exportType";

    private final ReactApplicationContext mReactContext;

    public TalralixMapGraphicModule(ReactApplicationContext reactContext) 
    {
        super(reactContext);
        mReactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() 
    {
        // JavaScript finds this module by this name, and canOverrideExistingModule lets it replace
        // another module registered under the same name.
        return "RNHTMLtoPDF";
    }

    @ReactMethod
    public void convert(@NonNull ReadableMap options, @NonNull final Promise promise) 
    {
        try 
        {
            // HTML string
            String htmlString = options.hasKey(HTML) ? options.getString(HTML) : null;

            // A missing html key and an explicit null both end here, so nothing is written without
            // content.
            if(htmlString == null) 
            {
                promise.reject(new Exception("RNHTMLtoPDF error: Invalid htmlString parameter."));                                                         
                return;
            }
            
            // Export type
            String exportType = options.hasKey(EXPORT_TYPE) ? options.getString(EXPORT_TYPE) : "pdf";
            // exportType defaults to pdf, and the extension and naming helpers treat any value
            // other than png as pdf.
            String fileName;
            File file;

            // Filename
            if(options.hasKey(FILE_NAME)) 
            {
                // Check if the custom filename is a valid filename, prevent ".." in the file path
                fileName = options.getString(FILE_NAME);

                // Rejects names that contain path separators or dot segments, so a file name
                // cannot point outside the chosen folder.
                if(!isFileNameValid(fileName)) 
                {
                    promise.reject(new Exception("RNHTMLtoPDF error: Invalid fileName parameter."));                                                         
                    return;
                }
            }
            else 
            {
                // A generated name is a type prefix followed by a random UUID, e.g. PDF_ plus the
                // UUID.
                fileName = generateFileName(exportType);
            }

            // Filepath
            if(options.hasKey(FILE_PATH)) 
            {
                // User can provide custom file path where the file gets stored, Ex: /documents/
                File outputDir = new File(options.getString(FILE_PATH));
                
                // filePath takes precedence over directory; missing folders are created first, and
                // a failure to create them rejects the promise.
                if(outputDir.exists() == false) 
                {
                    if(outputDir.mkdirs() == false) 
                    {
                        promise.reject(new Exception("RNHTMLtoPDF error: Could not create folder file path structure."));
                        return;
                    }
                }

                file = new File(outputDir, fileName + getFileExtension(exportType));
            }
            // app-directory
            else if(options.hasKey(DIRECTORY)) 
            {
                // directory is resolved under the app's internal files folder, e.g. a value of
                // reports becomes the reports folder inside getFilesDir.
                File outputDir = new File(mReactContext.getFilesDir(), options.getString(DIRECTORY));
                
                if(outputDir.exists() == false) 
                {
                    // Create the folder
                    if(outputDir.mkdirs() == false) 
                    {
                        promise.reject(new Exception("RNHTMLtoPDF error: Could not create folder structure."));
                        return;
                    }
                }

                file = new File(outputDir, fileName + getFileExtension(exportType));
            }
            // tmp-directory
            else 
            {
                // With neither option set, the file goes into the cache folder, and createTempFile
                // adds random characters to its name.
                file = getTempFile(fileName, exportType);
            }

            PrintAttributes printAttributes = null;
            // A custom page size is applied only when both keys are present; with one or neither,
            // no print attributes are passed on.
            if(options.hasKey(HEIGHT) && options.hasKey(WIDTH)) 
            {
                int width = options.getInt(WIDTH);
                int height = options.getInt(HEIGHT);

                // MediaSize takes width and height in mils, thousandths of an inch, so 8500 by
                // 11000 gives a US Letter page; the resolution is fixed at 600 dpi with no
                // margins.
                printAttributes = new PrintAttributes.Builder()
                   .setMediaSize(new PrintAttributes.MediaSize("custom", "CUSTOM", width, height))
                   .setResolution(new PrintAttributes.Resolution("RESOLUTION_ID", "RESOLUTION_ID", 600, 600))
                   .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                   .build();
             }

            // The converter resolves or rejects the promise when done
            boolean shouldBase64Encode = options.hasKey(BASE_64) && options.getBoolean(BASE_64);
            convertMapGraphic(htmlString, file, shouldBase64Encode, Arguments.createMap(), promise, options.hasKey(BASE_URL) ? options.getString(BASE_URL) : null, printAttributes, exportType);
        } 
        catch (Exception e) 
        {
            // This catches option type errors, I/O errors from creating the temp file and
            // converter exceptions, and turns each into a rejected promise.
            promise.reject(e);
        }
    }

    private void convertMapGraphic(String htmlString, File graphicFile, boolean shouldBase64Encode, WritableMap resultMap, Promise promise, String baseURL, PrintAttributes printAttributes, String exportType) throws Exception 
    {
        TalralixMapGraphicConverter converter = TalralixMapGraphicConverter.getInstance();

        // Print attributes are set on the converter before convert runs so that it can use them
        // for this file.
        if(printAttributes != null) 
            converter.setPdfPrintAttrs(printAttributes);
         
        
        converter.convert(mReactContext, htmlString, graphicFile, shouldBase64Encode, resultMap, promise, baseURL, exportType);
    }

    @NonNull
    private File getTempFile(@NonNull String fileName, @NonNull String exportType) throws IOException 
    {
        File outputDir = getReactApplicationContext().getCacheDir();

        // createTempFile inserts random characters between prefix and suffix and requires a prefix
        // of at least three characters, so a custom name such as ab throws and convert rejects.
        return File.createTempFile(fileName, getFileExtension(exportType), outputDir);
    }

    private boolean isFileNameValid(@NonNull String fileName) throws Exception 
    {
        // We don't permit ".." in the filename
        File file = new File(fileName);

        // The canonical name equals the input only for a bare name: report passes, while a/b
        // resolves to b and .. resolves to a parent folder's name, so both fail.
        return file.getCanonicalFile().getName().equals(fileName);
    }

    @NonNull
    private String getFileExtension(@NonNull String exportType) 
    {
        // Unknown types fall through to default, e.g. jpg yields .pdf.
        switch (exportType) 
        {
            case "png":
                return PNG_EXTENSION;

            case "pdf":
            default:
                return PDF_EXTENSION;
        }
    }

    @NonNull
    private String generateFileName(@NonNull String exportType) 
    {
        // Generate an unique filename
        switch (exportType) 
        {
            case "png":
                return PNG_PREFIX + UUID.randomUUID().toString();

            case "pdf":
            default:
                return PDF_PREFIX + UUID.randomUUID().toString();
        }
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }
}
