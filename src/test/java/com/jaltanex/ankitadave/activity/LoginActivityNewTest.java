/*
 * Tests for the newer email login. A correct password saves the auth token, user details and
 * wallet balance, then opens home. A wrong password shows the server's message, and the form
 * checks stop bad emails.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Intent;
import android.widget.EditText;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;

import org.junit.Test;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityNewTest extends AppTest {

    /**
     * Fills both fields and taps login; callers wait for the outcome themselves.
     */
    private static void login(LoginActivityNew activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void emailLoginStoresTheSessionAndOpensHome() {
        Store.User user;
        synchronized (server.store) {
            user = server.store.addUser(uniqueEmail(), "secret1", "Asha");
            // The balance of 250 coins is expected back as the string "250" in the wallet.
            user.coins = 250;
        }
        LoginActivityNew activity = launch(LoginActivityNew.class, new Intent());
        login(activity, user.email, "secret1");
        waitFor(activity::isFinishing);
        nextStarted(activity, HomeScreen.class);
        // The test cannot know the exact token, only that a non-empty one was stored.
        assertFalse(PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "").isEmpty());
        assertEquals(user.email, SingletonUserInfo.getInstance().getUserDetails().email);
        assertEquals("250", SingletonUserInfo.getInstance().getWalletBalance());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Store.User user;
        synchronized (server.store) {
            user = server.store.addUser(uniqueEmail(), "secret1", "Asha");
        }
        LoginActivityNew activity = launch(LoginActivityNew.class, new Intent());
        login(activity, user.email, "wrong-one");
        // The activity stays open on failure, so the progress bar hiding marks the answer's
        // arrival.
        waitFor(() -> !activity.progressBar.isShowing());
        assertEquals("Invalid email or password.", dialogText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void formChecksStopAnEmptyOrMalformedEmail() {
        LoginActivityNew activity = launch(LoginActivityNew.class, new Intent());
        EditText email = activity.findViewById(R.id.et_email);
        login(activity, "", "secret1");
        // Each check leaves its message as the error on the email field.
        assertEquals(activity.getString(R.string.msg_enter_email_address), email.getError().toString());
        login(activity, "not-an-email", "secret1");
        assertEquals(activity.getString(R.string.msg_invalid_email), email.getError().toString());
        // Neither rejected attempt leaves the progress bar showing.
        assertFalse(activity.progressBar.isShowing());
    }
}
