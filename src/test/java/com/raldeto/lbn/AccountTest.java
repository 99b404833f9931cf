/*
 * Drives sign-up, activation, password setting and sign-in through the real screens, against the
 * replacement services that AppTest starts. signUp is the shared path: it enters an email,
 * captures the activation mail from SmtpReceiver, requests the link's path on the local web
 * service, sets a password and returns the login screen. The tests then check toasts, field
 * errors, saved preferences and which screen opens next. Shared preferences carry the user type
 * and user id between screens, so each test seeds or inspects them.
 */
package com.raldeto.lbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.raldeto.lbn.event.EventActivity;
import com.raldeto.lbn.login.LoginActivity;
import com.raldeto.lbn.offer.ClientOfferActivity;
import com.raldeto.lbn.register.CreateACLaterActivity;
import com.raldeto.lbn.register.CreateACNowActivity;
import com.raldeto.lbn.settings.ResetPasswordActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lbnstubs.SmtpReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTest {

    /**
     * Fills a text field by id; the id must name an EditText on that screen.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Sign up, activate through the path of the mail's link, set a password; returns the login screen. */
    static LoginActivity signUp(String email, String userType, String password) throws Exception {
        // Preferences are seeded before the screen is built: the user type to register and an
        // empty user id.
        prefs().edit().putString("userType", userType).putString("userId", "").commit();
        CreateACNowActivity signUp = Robolectric.buildActivity(CreateACNowActivity.class).setup().get();
        type(signUp, R.id.emailId, email);
        // The tap and the wait for the next screen both run with main-thread network refused, so
        // the sign-up request has to go through background work.
        LoginActivity login = refusingNetworkOnMainThread(() -> {
            menu(signUp, R.id.updatePasswordBtn);
            return follow(signUp, LoginActivity.class);
        });
        assertEquals(email, ((EditText) login.findViewById(R.id.email)).getText().toString());
        // Waits until some captured mail is addressed to this email, then takes the newest one and
        // asserts it is that mail.
        waitFor(() -> SmtpReceiver.received.stream().anyMatch(m -> m.to.contains(email)));
        SmtpReceiver.Mail mail = SmtpReceiver.received.get(SmtpReceiver.received.size() - 1);
        assertEquals(Arrays.asList(email), mail.to);
        assertEquals("Location Reminder New User Activation", mail.subject);
        // Captures only the path after the host, such as /LBNWebService/api/activateLRUser/abc, so
        // it can be requested against the local server on port 8080 whatever host the mail names.
        Matcher link = Pattern.compile("href=\"https://[^/]+(/LBNWebService/api/activateLRUser/[^\"]+)\"").matcher(mail.body);
        assertTrue(mail.body, link.find());
        try (InputStream in = new URL("https://localhost:8080" + link.group(1)).openStream()) {
            // Reading the whole body makes the activation request finish before the password is
            // set.
            in.readAllBytes();
        }
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.updateuserid, email);
        type(reset, R.id.updatepassword1, password);
        type(reset, R.id.updatepassword2, password);
        // The same menu id serves as the submit action on the sign-up, reset and login screens.
        menu(reset, R.id.updatePasswordBtn);
        return follow(reset, LoginActivity.class);
    }

    static void signIn(LoginActivity login, String password) {
        type(login, R.id.password, password);
        // Does not wait; callers follow it with toast() or follow() to see the result.
        menu(login, R.id.updatePasswordBtn);
    }

    @Test
    public void customerSignsUpActivatesSetsPasswordAndSignsIn() throws Exception {
        LoginActivity login = signUp("ann@lbn.example", "Customer", "secret1");
        assertEquals("ann@lbn.example", ((EditText) login.findViewById(R.id.email)).getText().toString());
        String userId = prefs().getString("userId", "");
        assertFalse(userId.isEmpty());
        // A wrong password first must still leave the account usable with the right one
        // afterwards.
        signIn(login, "wrong-password");
        assertEquals("Incorrect password", toast());
        signIn(login, "secret1");
        EventActivity events = follow(login, EventActivity.class);
        // A customer login opens the event list with allEvents set to "LoginFlow" and leaves view
        // saved as "0".
        assertEquals("LoginFlow", events.getIntent().getStringExtra("allEvents"));
        assertEquals(userId, prefs().getString("userId", null));
        assertEquals("0", prefs().getString("view", null));
    }

    @Test
    public void clientSignInStoresItsUserAndOpensOffers() throws Exception {
        LoginActivity login = signUp("shop@lbn.example", "Client", "secret2");
        String clientId = prefs().getString("userId", null);
        // Overwriting userId checks that the client login writes its own id back rather than
        // keeping whatever was stored.
        prefs().edit().putString("userId", "someone-else").commit();
        signIn(login, "secret2");
        follow(login, ClientOfferActivity.class);
        assertEquals(clientId, prefs().getString("userId", null));
    }

    @Test
    public void signUpRefusesAnEmptyOrTakenEmailAndTellsWhenTheMailFails() throws Exception {
        CreateACNowActivity signUp = Robolectric.buildActivity(CreateACNowActivity.class).setup().get();
        // With an empty email the field shows the required-field error.
        menu(signUp, R.id.updatePasswordBtn);
        assertEquals(signUp.getString(R.string.field_required), ((EditText) signUp.findViewById(R.id.emailId)).getError().toString());
        // Registers the address through the full path, so the second attempt below meets a taken
        // email.
        signUp("bob@lbn.example", "Customer", "secret3");
        type(signUp, R.id.emailId, "bob@lbn.example");
        menu(signUp, R.id.updatePasswordBtn);
        assertTrue(toast().contains("already registered"));
        // A malformed address with two @ signs makes the mail step fail, which is reported by the
        // mail_not_sent toast.
        type(signUp, R.id.emailId, "dan@@lbn.example");
        menu(signUp, R.id.updatePasswordBtn);
        assertEquals(signUp.getString(R.string.mail_not_sent), toast());
    }

    @Test
    public void unactivatedAccountCannotSignIn() throws Exception {
        // The activation link is never requested, so the account stays unactivated.
        prefs().edit().putString("userType", "Customer").commit();
        CreateACNowActivity signUp = Robolectric.buildActivity(CreateACNowActivity.class).setup().get();
        type(signUp, R.id.emailId, "cid@lbn.example");
        menu(signUp, R.id.updatePasswordBtn);
        LoginActivity login = follow(signUp, LoginActivity.class);
        signIn(login, "");
        // An empty password is stopped at the field itself.
        assertEquals(login.getString(R.string.field_required), ((EditText) login.findViewById(R.id.password)).getError().toString());
        signIn(login, "anything");
        assertTrue(toast(), toast().startsWith("Incorrect password"));
    }

    @Test
    public void guestGetsAUserAndTheEventList() {
        CreateACLaterActivity guest = Robolectric.buildActivity(CreateACLaterActivity.class).setup().get();
        EventActivity events = follow(guest, EventActivity.class);
        assertFalse(prefs().getString("userId", "").isEmpty());
        // Guest path: a user id is created and the event list opens with an empty allEvents extra.
        assertEquals("", events.getIntent().getStringExtra("allEvents"));
    }
}
