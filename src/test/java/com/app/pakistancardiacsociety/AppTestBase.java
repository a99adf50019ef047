/*
 * Shared Robolectric base for the app tests. It keeps one BackendStub for the whole JVM, signs out
 * before each test, and offers helpers that follow the app as a user would. The app's network
 * answers arrive later, so next, alert and waitUntil keep idling the main looper until a started
 * activity, a shown dialog or another condition appears. signIn and home set up a logged-in member
 * straight from the seed data, bypassing the sign-in screen.
 */
package com.app.pakistancardiacsociety;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backendstub.BackendStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against the backend stand-in, as a user would: screens follow one another. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The null check keeps each further test class from starting another server. The backend
        // is started with the seed file and the .p12 path given.
        if (backend == null) backend = BackendStub.start("stubs/backend/seed.txt", "target/stub.p12");
    }

    @Before
    public void signedOut() {
        // Every test starts signed out, whatever the previous test stored.
        new SplashActivity().setLogOut(RuntimeEnvironment.getApplication());
    }

    /** Stores the login the way a successful sign-in of that seeded member does. */
    static void signIn(int id) {
        // Throws if no seeded user has that id. The argument order must match setRegister's
        // parameter list exactly; most arguments are plain strings, so a swap would still compile
        // and silently store wrong fields.
        java.util.Map<String, String> u = backend.where("user", "id", Integer.toString(id)).get(0);
        new SplashActivity().setRegister(u.get("email"), id, 1, u.get("name"), u.get("pic"), u.get("gender"),
                u.get("specialty"), u.get("city"), u.get("contact"), u.get("designation"), "1",
                Integer.parseInt(u.get("active")), u.get("dob"), u.get("pmdc"), u.get("cnic"),
                RuntimeEnvironment.getApplication());
    }

    /** Home as the splash screen opens it for the signed-in member. */
    static HomeAcivity home(int id) {
        signIn(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAcivity.class);
        intent.putExtra("type", 1);
        // The "object" extra is the logged-in id read back from preferences rather than the id
        // argument, so it depends on signIn having stored it.
        intent.putExtra("object", new SplashActivity().getLogedInID(RuntimeEnvironment.getApplication()));
        return Robolectric.buildActivity(HomeAcivity.class, intent).setup().get();
    }

    /** The screen Home shows, once its fragment transactions have run. */
    static android.app.Fragment screen(Activity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getFragmentManager().findFragmentById(R.id.content_home_acivity);
    }

    /** Posts a form to the stand-in directly, to set up a test's own data. */
    static String post(String page, String... pairs) {
        java.util.Map<String, String> form = new java.util.HashMap<>();
        // Pairs alternate key and value. An odd count throws on the last key, and a repeated key
        // keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        return backend.answer(page, form);
    }

    /** Runs the main looper while the app's background work goes on, until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 25 seconds, checking about every 20 ms. Each pass idles the main looper
        // first, so posted callbacks such as onPostExecute can run before the condition is tested.
        long end = System.currentTimeMillis() + 25000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one, and starts it the way Android would. */
    static Activity next(final Activity from) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity removes the intent it returns, so a second next() on the same
        // activity waits for a later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class comes from the intent's component, so an intent without an explicit
        // component cannot be followed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The message of the newest alert the app has shown, waiting for one to show. */
    static String alert() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Only a showing AlertDialog counts. Because alert() dismisses each dialog after
                // reading it, the next call waits for a new dialog instead of returning the same
                // one again.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    static String stored(String key) {
        // Reads the default shared preferences, where the tests find the login data stored; an
        // absent key gives null.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /**
     * Sets the text directly without key events. Text watchers still fire, but no keyboard input
     * is simulated.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
