/*
 * Tests social login on LoginActivityNew. For Facebook, the screen starts FacebookActivity for a
 * result; the test answers by running StandInLoginActivity on that same intent, filling its form
 * and feeding the result back. For Google, the test builds the sign-in result itself. On success
 * the app logs in to the server with that identity, the server creates a user keyed by email, and
 * the screen finishes into HomeScreen. A cancel or an error keeps the user on the login screen
 * with a toast and no progress bar.
 */
package com.jaltanex.ankitadave.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.login.LoginManager;
import com.facebook.login.StandInLoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Facebook and Google login through their SDKs, then the server login with that identity. */
public class SocialLoginTest extends AppTest {

    /**
     * Both SDKs keep their sessions beyond a single activity, so signing out after each test stops
     * one test's login from affecting the next.
     */
    @After
    public void signOut() {
        LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
    }

    /** Answers the Facebook login the screen started, through the stand-in login dialog. */
    private static void facebookDialog(LoginActivityNew activity, String name, String email, boolean cancel) {
        // The screen must have just started the Facebook login for a result. That intent is reused
        // both to build the dialog and as the key when the result is handed back.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        StandInLoginActivity dialog = Robolectric.buildActivity(StandInLoginActivity.class, started.intent).setup().get();
        // The form is the first child of the content view: children 0 and 1 are the name and email
        // fields, 2 confirms and 3 cancels.
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(email);
        form.getChildAt(cancel ? 3 : 2).performClick();
        // Hands the dialog's result code and data back to the login screen, which runs the
        // screen's own result handling as if Facebook had answered.
        shadowOf(activity).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void facebookLoginSignsInWithTheFacebookIdentity() {
        LoginActivityNew activity = launch(LoginActivityNew.class, new Intent());
        activity.findViewById(R.id.btn_facebook).performClick();
        String email = uniqueEmail();
        facebookDialog(activity, "Ravi Kumar", email, false);
        waitFor(activity::isFinishing);
        nextStarted(activity, HomeScreen.class);
        Store.User user = server.store.users.get(email);
        assertEquals("facebook", user.identity);
        // "Ravi Kumar" is split at the space into first name "Ravi" and last name "Kumar".
        assertEquals("Ravi", user.first_name);
        assertEquals("Kumar", user.last_name);
        assertEquals(email, SingletonUserInfo.getInstance().getUserDetails().email);
    }

    @Test
    public void facebookCancelAndErrorStayOnTheLoginScreen() {
        LoginActivityNew activity = launch(LoginActivityNew.class, new Intent());
        activity.findViewById(R.id.btn_facebook).performClick();
        facebookDialog(activity, "Ravi", uniqueEmail(), true);
        idleFor(100);
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressBar.isShowing());

        activity.findViewById(R.id.btn_facebook).performClick();
        // The dialog answers an email it cannot accept with an error, which the screen reports as
        // the "Error" toast.
        facebookDialog(activity, "Ravi", "not-an-email", false);
        idleFor(100);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressBar.isShowing());
        // Neither failure finished the screen, so the user can try again.
        assertFalse(activity.isFinishing());

        // Backing out of Google's sign-in.
        activity.findViewById(R.id.btn_google).performClick();
        // A RESULT_CANCELED with no data is what backing out of Google's sign-in delivers to the
        // screen.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.str_something_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressBar.isShowing());
    }

    @Test
    public void googleLoginGoesThroughFirebaseToTheServer() throws Exception {
        LoginActivityNew activity = launch(LoginActivityNew.class, new Intent());
        activity.findViewById(R.id.btn_google).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The screen tags the Google request with RC_SIGN_IN so it can recognise the result when
        // it comes back.
        assertEquals(LoginActivityNew.RC_SIGN_IN, started.requestCode);

        // What Google's sign-in answers: the account, with an ID token naming the user.
        String email = uniqueEmail();
        // The subject is built from the email's hash, and the server later stores it behind a
        // "google:" prefix. For example, a hash of 42 gives sub "g-42" and google_id
        // "google:g-42".
        String claims = new JSONObject().put("sub", "g-" + email.hashCode()).put("email", email).put("name", "Meera").toString();
        // The token has three dot-separated parts. The claims travel in the middle part, as
        // URL-safe Base64 without line breaks, while the first and last parts are fixed text.
        String idToken = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP) + ".sig";
        // The account's expiry is the current time in seconds plus 3600, one hour ahead, so it is
        // still valid when the app reads it.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "g1").put("tokenId", idToken)
                .put("email", email).put("displayName", "Meera").put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("grantedScopes", new org.json.JSONArray()).put("obfuscatedIdentifier", "g1").toString());
        // A success status in the result intent, together with RESULT_OK, is what sends the screen
        // on to Firebase and then to the server.
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);

        // The Firebase and server steps run asynchronously; the screen finishing marks the end of
        // both.
        waitFor(activity::isFinishing);
        nextStarted(activity, HomeScreen.class);
        Store.User user = server.store.users.get(email);
        assertEquals("google", user.identity);
        assertEquals("google:g-" + email.hashCode(), user.google_id);
    }
}
