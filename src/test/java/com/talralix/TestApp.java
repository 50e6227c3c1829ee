/*
 * Shared helpers for the Robolectric tests. start commits preference strings and then drives
 * MainActivity up to a live React root. launchOptions, reactContext and module read back what the
 * React side got. write and read keep the test files. settle hands a TestPromise to a native call
 * and blocks until the promise is settled, running the main looper's queued work while it waits.
 */
package com.talralix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import air.com.WelraTec.Talralix.MainActivity;

import com.facebook.react.*;
import com.facebook.react.bridge.*;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.*;
import java.nio.file.Files;
import java.util.concurrent.*;
import java.util.function.Consumer;

/** Starts the app as Android does, and plays the JS side: modules by name, promises, launch options. */
public final class TestApp {

    /** Stores the preferences (key, value, ...), then starts MainActivity with the intent. */
    public static ActivityController<MainActivity> start(Intent intent, String... preferences) {
        // Uses the app's preferences file name with mode 0 (private); commit writes at once, so
        // the activity sees the values when it is created.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("air.com.WelraTec.Talralix_preferences", 0).edit();
        // The values are read as key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < preferences.length; i += 2) {
            editor.putString(preferences[i], preferences[i + 1]);
        }
        editor.commit();
        // setup drives the activity through create, start and resume, so the React root view
        // exists when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN)).get();
    }

    public static Intent view(Object uri) {
        // Takes any object through toString, so both a Uri and a String work.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
    }

    /** What the JS root receives. */
    public static Bundle launchOptions(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the React root is the first child of the content view.
        return ((ReactRootView) content.getChildAt(0)).getAppProperties();
    }

    public static ReactContext reactContext(Activity activity) {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    public static <T> T module(Activity activity, String name) {
        return (T) reactContext(activity).getNativeModule(name);
    }

    public static File write(File file, String text) throws IOException {
        // Creates missing parent folders; text is written and read with the platform's default
        // charset, the same on both sides.
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), text.getBytes()).toFile();
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** Calls a native method as JS does, with a promise, and waits until it is settled. */
    public static TestPromise settle(Consumer<Promise> call) throws InterruptedException {
        TestPromise promise = new TestPromise();
        call.accept(promise);
        // await fails the test if the call never settles the promise.
        return promise.await();
    }

    /** A JS promise: the first settlement counts. */
    public static class TestPromise implements Promise {
        /**
         * A latch of one: the first resolve or reject counts it down, and later ones see zero and
         * are ignored.
         */
        private final CountDownLatch settled = new CountDownLatch(1);
        public Object value;
        public boolean rejected;
        public String code;
        public String message;

        @Override
        public synchronized void resolve(Object value) {
            if (settled.getCount() > 0) {
                this.value = value;
                settled.countDown();
            }
        }

        @Override
        public synchronized void reject(String code, String message) {
            if (settled.getCount() > 0) {
                this.rejected = true;
                this.code = code;
                this.message = message;
                settled.countDown();
            }
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            reject(code, message);
        }

        @Override
        public void reject(Throwable throwable) {
            // The code is null; only the throwable's message is kept.
            reject(null, throwable.getMessage());
        }

        @Override
        public void reject(String message) {
            reject(null, message);
        }

        /** Waits for work on other threads and the main looper, then for the settlement. */
        public TestPromise await() throws InterruptedException {
            // Up to 100 waits of 100 ms each, with the main looper idled between them, which is
            // about 10 seconds in all.
            for (int i = 0; i < 100 && !settled.await(100, TimeUnit.MILLISECONDS); i++) {
                ShadowLooper.idleMainLooper();
            }
            // Fails with "promise not settled" if the latch never reached zero.
            assertTrue("promise not settled", settled.getCount() == 0);
            return this;
        }
    }
}
