/*
 * Robolectric tests of launch and sign-in. The splash starts the select screen or home depending
 * on whether a login is stored, and it starts nothing once it is destroyed. The sign-in form
 * stores the member's details, sends an inactive member to the deactive screen, and reports a
 * wrong or empty password with an alert.
 */
package com.app.pakistancardiacsociety;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchAndSignInTest extends AppTestBase {

    @Test
    public void launchSignedOutShowsSelect() throws Exception {
        // No signIn call here, so there is no stored login.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(next(splash) instanceof SelectActivity);
    }

    @Test
    public void launchSignedInOpensHome() throws Exception {
        signIn(1);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(next(splash) instanceof HomeAcivity);
    }

    @Test
    public void leavingTheSplashOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is destroyed before its delayed start can run.
        splash.pause().stop().destroy();
        // Five seconds pass in steps, and the main looper is idled each time so that any posted
        // start would have run; none may be queued.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    /**
     * Opens sign-in from the select screen, types both fields and taps the button. It returns the
     * sign-in activity so callers can read its next start or alert.
     */
    private Activity signInWith(String email, String password) throws Exception {
        Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.select_signin_button).performClick();
        Activity signIn = next(select);
        type(signIn, R.id.email_editText, email);
        type(signIn, R.id.password_editText, password);
        signIn.findViewById(R.id.singin_button).performClick();
        return signIn;
    }

    @Test
    public void signInStoresLoginAndShowsDisclaimer() throws Exception {
        // A good login goes to the disclaimer and stores the email, member id and specialty from
        // that member's row.
        Activity signIn = signInWith("bilal@members.example", "pulse456");
        assertTrue(next(signIn) instanceof Disclaimer);
        assertEquals("bilal@members.example", stored("email"));
        assertEquals("2", stored("id"));
        assertEquals("Interventional Cardiology", stored("specialty"));
    }

    @Test
    public void inactiveMemberGetsDeactiveScreen() throws Exception {
        Activity signIn = signInWith("usman@members.example", "rhythm000");
        assertTrue(next(signIn) instanceof DeactiveActivity);
    }

    @Test
    public void wrongPasswordIsInvalidLogin() throws Exception {
        signInWith("bilal@members.example", "wrong");
        assertEquals("Invalid Login", alert());
    }

    @Test
    public void emptyPasswordIsRefused() throws Exception {
        // An empty password gets a different alert from a wrong one.
        signInWith("bilal@members.example", "");
        assertEquals("Enter login Correctly", alert());
    }
}
