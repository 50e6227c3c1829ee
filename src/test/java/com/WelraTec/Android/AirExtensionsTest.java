/*
 * Robolectric tests of the Content, Intent, Model and TextInput AIR extensions. The context helper
 * initializes an extension, creates its context and attaches a newly set-up activity that carries
 * the given intent. The call helper then runs a function by name. Results are read back as
 * strings. Started intents are read through the application shadow, and dialogs through the
 * AlertDialog shadow. Status events are read from the context in the order they were sent.
 */
package com.WelraTec.Android;

import static com.talralix.TestApp.read;
import static com.talralix.TestApp.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.EditText;

import com.WelraTec.Android.Content.ContentExtension;
import com.WelraTec.Android.Intent.IntentExtension;
import com.WelraTec.Android.Model.ModelExtension;
import com.WelraTec.Android.TextInput.TextInputExtension;
import com.adobe.fre.*;
import com.talralix.TestDocumentsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The AIR runtime's part: createContext, the activity, then functions called by name. */
@RunWith(RobolectricTestRunner.class)
public class AirExtensionsTest {

    /**
     * The activity must be attached before any call, because the functions under test use its
     * intent, its cache directory and its application.
     */
    private static FREContext context(FREExtension extension, Intent intent) {
        extension.initialize();
        FREContext context = extension.createContext("");
        context.setActivity(Robolectric.buildActivity(Activity.class, intent).setup().get());
        return context;
    }

    /**
     * An argument that is not an FREObject is cast to String, so any other type throws
     * ClassCastException; an unknown function name gives a null map entry and a
     * NullPointerException.
     */
    private static FREObject call(FREContext context, String function, Object... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = args[i] instanceof FREObject ? (FREObject) args[i] : FREObject.newObject((String) args[i]);
        }
        return context.getFunctions().get(function).call(context, objects);
    }

    @Test
    public void contentDataIsCopiedIntoTheCacheUnderItsDisplayName() throws Exception {
        TestDocumentsProvider.register();
        // The file sits in a new temporary folder and is reached through the test provider, so the
        // copy's name comes from the provider's display name, Plan.mom.
        Uri uri = TestDocumentsProvider.document(write(new File(Files.createTempDirectory("mail").toFile(), "Plan.mom"), "plan"));
        FREContext context = context(new ContentExtension(), new Intent(Intent.ACTION_VIEW, uri));

        String path = call(context, "getTempFileForContentData", "").getAsString();
        assertEquals(new File(context.getActivity().getCacheDir(), "Plan.mom").getAbsolutePath(), path);
        assertEquals("plan", read(new File(path)));
        // With no arguments the function returns null, while the call with one empty string above
        // returned a path.
        assertNull(call(context, "getTempFileForContentData"));
    }

    @Test
    public void sendEmailAttachesCopiesNamedAfterTheTitle() throws Exception {
        FREContext context = context(new IntentExtension(), new Intent());
        assertNull(call(context, "init"));
        File folder = Files.createTempDirectory("maps").toFile();
        // Two paths: map.pdf and README, a file with no extension, each file holding its own name
        // as text.
        FREArray paths = FREArray.newArray(2);
        String[] names = {"map.pdf", "README"};
        for (int i = 0; i < names.length; i++) {
            paths.setObjectAt(i, FREObject.newObject(write(new File(folder, names[i]), names[i]).getPath()));
        }
        // The arguments are the title, subject, body text and an FREArray of paths; the call
        // answers "ok".
        assertEquals("ok", call(context, "sendEmail", "Plan", "Subject", "Text", paths).getAsString());

        Intent chooser = shadowOf(context.getActivity().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("Subject Text", send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only one stream is attached, the PDF copied into an EXPORT folder and renamed after the
        // title, "Plan", keeping its .pdf extension; README is left out.
        assertEquals(1, streams.size());
        assertTrue(streams.get(0).getPath().endsWith("/EXPORT/Plan.pdf"));
        assertEquals("map.pdf", read(new File(streams.get(0).getPath())));
    }

    @Test
    public void getModelGivesTheDeviceModel() throws Exception {
        FREContext context = context(new ModelExtension(), new Intent());
        assertNull(call(context, "init"));
        assertEquals(Build.MODEL, call(context, "getModel").getAsString());
    }

    @Test
    public void theTextInputDialogShowsTheTextAndReportsItsButtons() throws Exception {
        FREContext context = context(new TextInputExtension(), new Intent());
        // Before init, both getText and hide return null.
        assertNull(call(context, "getText"));
        assertNull(call(context, "hide"));
        // The button labels come in order: positive first, then negative.
        call(context, "init", "Yes", "No");
        call(context, "setTitle", "Name");
        call(context, "setText", "old");
        call(context, "show");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Name", shadowOf(dialog).getTitle());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The EditText is the first child of the first child of the dialog's own view.
        EditText input = (EditText) ((ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getChildAt(0);
        assertEquals("old", call(context, "getText").getAsString());
        input.setText("typed");
        assertEquals("typed", call(context, "getText").getAsString());

        // Idling the main looper after each click delivers its status event before the next step.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A second dialog is shown, so the negative click lands on a new dialog.
        call(context, "show");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Events keep their order: "ok" for the positive button, then "cancel" for the negative,
        // each with an empty second field.
        assertArrayEquals(new String[] {"ok", ""}, context.getStatusEvents().get(0));
        assertArrayEquals(new String[] {"cancel", ""}, context.getStatusEvents().get(1));

        call(context, "show");
        call(context, "hide");
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
