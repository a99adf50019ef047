/*
 * Drives the account screens in Robolectric against BackendStub by typing into fields and clicking
 * buttons. It covers sign-up validation and duplicate emails, and sign-in that stores the member's
 * profile. It also covers forgotten passwords, the website screen, accepting the disclaimer,
 * editing a profile, and sending feedback and details. next(), alert() and stored() from
 * AppTestBase follow the started activity, read the alert text and check saved preferences.
 * backend queries check what reached the server.
 */
package com.app.pakistancardiacsociety;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTestBase {

    @Test
    public void signUpStoresAMemberWhoCanSignIn() throws Exception {
        Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.select_signup_button).performClick();
        Activity signUp = next(select);
        type(signUp, R.id.name_editText, "Dr. Omar Farooq");
        type(signUp, R.id.email_editText, "omar@members.example");
        type(signUp, R.id.password_editText, "sinus222");
        // The contact field is still empty at this point, so the form must answer with the fill-in
        // alert.
        signUp.findViewById(R.id.signup_button).performClick();
        assertEquals("Fill in all the fields", alert());

        type(signUp, R.id.contact_editText, "03009998888");
        signUp.findViewById(R.id.signup_button).performClick();
        // A successful post opens SignInActivity. The row the backend stored is then checked for
        // the contact that was typed.
        Activity signIn = next(signUp);
        assertTrue(signIn instanceof SignInActivity);
        assertEquals("03009998888", backend.where("user", "email", "omar@members.example").get(0).get("contact"));

        // Signing in with the new credentials must lead to Disclaimer and save the name into the
        // default shared preferences that stored() reads.
        type(signIn, R.id.email_editText, "omar@members.example");
        type(signIn, R.id.password_editText, "sinus222");
        signIn.findViewById(R.id.singin_button).performClick();
        assertTrue(next(signIn) instanceof Disclaimer);
        assertEquals("Dr. Omar Farooq", stored("name"));

        // A fresh SignupActivity with an email the seed data already holds must produce the
        // duplicate alert, so this step depends on the seed file.
        Activity again = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(again, R.id.name_editText, "Someone");
        type(again, R.id.email_editText, "bilal@members.example");
        type(again, R.id.password_editText, "x");
        type(again, R.id.contact_editText, "1");
        again.findViewById(R.id.signup_button).performClick();
        assertEquals("This email is already registered", alert());
    }

    @Test
    public void forgotPasswordAndWebsiteFromSignIn() throws Exception {
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // One registered and one unknown email cover both answers of the forgot-password screen.
        // The registered address must exist in the seed data.
        signIn.findViewById(R.id.forget_password_textview).performClick();
        Activity forgot = next(signIn);
        type(forgot, R.id.email_editText, "sana@members.example");
        forgot.findViewById(R.id.send_button).performClick();
        assertEquals("Your password has been sent to your email", alert());
        type(forgot, R.id.email_editText, "nobody@members.example");
        forgot.findViewById(R.id.send_button).performClick();
        assertEquals("This email is not registered", alert());

        // The website screen is checked only through the URL its WebView last loaded.
        signIn.findViewById(R.id.web_button).performClick();
        Activity website = next(signIn);
        assertEquals("http://www.pcs.org.pk/",
                shadowOf((WebView) website.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void acceptedDisclaimerOpensHomeWithTheMembersName() throws Exception {
        // signIn stores member 3's login before Disclaimer runs. The header name checked at the
        // end is that seeded member's name.
        signIn(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Disclaimer.class);
        // With registered=1 and type=1, accepting must open HomeAcivity and finish Disclaimer, as
        // the following asserts check.
        intent.putExtra("registered", 1);
        intent.putExtra("type", 1);
        Activity disclaimer = Robolectric.buildActivity(Disclaimer.class, intent).setup().get();
        disclaimer.findViewById(R.id.accept_button).performClick();
        Activity home = next(disclaimer);
        assertTrue(home instanceof HomeAcivity);
        assertTrue(disclaimer.isFinishing());
        TextView name = (TextView) ((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.profile_name);
        assertEquals("Dr. Sana Malik", name.getText().toString());
    }

    @Test
    public void editedProfileIsStoredAndShownAgain() throws Exception {
        // home(2) opens Home already signed in as member 2, whose seeded city is the value the
        // profile form must show first.
        HomeAcivity home = home(2);
        home.findViewById(R.id.profile_layout).performClick();
        Activity profile = next(home);
        assertEquals("Karachi", ((TextView) profile.findViewById(R.id.city_editText)).getText().toString());
        type(profile, R.id.specialty_editText, "Cardiac Imaging");
        type(profile, R.id.city_editText, "Hyderabad");
        profile.findViewById(R.id.save_button).performClick();
        // A final copy is needed for the anonymous Callable. The save counts as done once the
        // profile activity is finishing.
        final Activity shown = profile;
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return shown.isFinishing();
            }
        });
        // Both the backend row and the stored address must reflect the edit, so the save writes
        // the city to the server and to preferences.
        Map<String, String> member = backend.where("user", "id", "2").get(0);
        assertEquals("Cardiac Imaging", member.get("specialty"));
        assertEquals("Hyderabad", member.get("city"));
        assertEquals("Hyderabad", stored("address"));

        ((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.profile, 0);
        // Opening the profile again from the drawer menu must show the saved specialty.
        Activity reopened = next(home);
        assertEquals("Cardiac Imaging", ((TextView) reopened.findViewById(R.id.specialty_editText)).getText().toString());
    }

    @Test
    public void feedbackAndDetailsReachTheSociety() throws Exception {
        HomeAcivity home = home(3);
        home.findViewById(R.id.feedback_layout).performClick();
        // screen() idles the main looper so the fragment transaction has committed before the
        // cast.
        ContactFragment feedback = (ContactFragment) screen(home);
        feedback.getView().findViewById(R.id.send_button).performClick();
        assertEquals("Write your feedback first", alert());
        feedback.messageEditText.setText("Please add CME credits.");
        feedback.getView().findViewById(R.id.send_button).performClick();
        assertEquals("Thank you for your feedback", alert());
        // backend.inbox entries join page, user id and message with |, so this shows the feedback
        // was sent with member 3's id.
        assertTrue(backend.inbox.contains("send_feedback.php|3|Please add CME credits."));

        // Built directly while member 3 is still signed in from home(3). It follows the same
        // empty-then-filled pattern as the feedback screen.
        Activity details = Robolectric.buildActivity(DetailsSendActivity.class).setup().get();
        details.findViewById(R.id.send_button).performClick();
        assertEquals("Write your details first", alert());
        type(details, R.id.message_edittext, "Member since 2015, Islamabad chapter.");
        details.findViewById(R.id.send_button).performClick();
        assertEquals("Your details have been sent", alert());
        assertTrue(backend.inbox.contains("send_details.php|3|Member since 2015, Islamabad chapter."));
    }
}
