/*
 * Exercises the app's three registration forms: the sign-up fragment of LoginActivityNew,
 * FragmentRegister on LoginActivity_Old, and SignupActivity. Each form is first tried against its
 * own field checks, then sent to the test server. On success a dialog appears whose Done button
 * leads to LoginActivityNew, and the test confirms that the server stored the password. A repeated
 * email brings the server's message back in a dialog instead. Small helpers type into fields by id
 * and return the latest dialog, failing unless it is on screen.
 */
package com.jaltanex.ankitadave.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.fragment.FragmentRegister;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three sign-up forms: their checks, 201 (success, then login) and 202 (the server's message). */
public class SignUpTest extends AppTest {

    /**
     * Finds the field through the activity's whole view tree, so it also reaches fields inside a
     * fragment that is currently shown.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fails the test unless the latest dialog is still showing. Callers also compare the returned
     * object to tell a new dialog from an earlier one.
     */
    private static Dialog successDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void signUpFragmentOfTheLoginScreen() {
        LoginActivityNew activity = launch(LoginActivityNew.class, new Intent());
        activity.findViewById(R.id.tv_signup).performClick();
        assertTrue(activity.fragmentSignup.isVisible());

        String email = uniqueEmail();
        type(activity, R.id.et_name, "Asha Rao");
        // Only the name is filled, so the first check to fail is the email, and its error is set
        // on the fragment's own email field.
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals(activity.getString(R.string.msg_invalid_email), ((EditText) activity.fragmentSignup.getView().findViewById(R.id.et_email)).getError().toString());

        ((EditText) activity.fragmentSignup.getView().findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.fragmentSignup.getView().findViewById(R.id.et_password)).setText("secret1");
        activity.findViewById(R.id.btn_register).performClick();
        // Registration answers asynchronously. The wait ends only once the latest dialog contains
        // a Done button, which marks the success dialog rather than any other.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_done) != null);
        Dialog dialog = successDialog();
        assertEquals(activity.getString(R.string.str_success_registration), ((TextView) dialog.findViewById(R.id.tv_descrip)).getText().toString());
        dialog.findViewById(R.id.btn_done).performClick();
        nextStarted(activity, LoginActivityNew.class);
        // The server's users are keyed by email, so the lookup finds the account just created and
        // checks the password stored with it.
        assertTrue(server.store.users.get(email).hasPassword("secret1"));

        // The same email again: 202 and the server's message.
        LoginActivityNew again = launch(LoginActivityNew.class, new Intent());
        // registerEmail is called directly with the request fields, skipping the form, so an
        // already-registered email reaches the server and gets its 202 answer.
        again.registerEmail(new java.util.HashMap<String, String>() {{
            put("first_name", "Asha");
            put("email", email);
            put("password", "secret1");
        }});
        // The request counts as finished when the progress bar is gone; only then is the server's
        // message expected in a dialog.
        waitFor(() -> !again.progressBar.isShowing());
        assertEquals("The email has already been taken.", dialogText());
    }

    @Test
    public void registerFragmentOfTheOlderLoginScreen() {
        LoginActivity_Old activity = launch(LoginActivity_Old.class, new Intent());
        // Opens the register form through the span in the text view; idling 500 ms lets the
        // fragment fill R.id.content before it is looked up.
        clickSpan(activity.findViewById(R.id.txtAccountRegister));
        idleFor(500);
        FragmentRegister fragment = (FragmentRegister) activity.getSupportFragmentManager().findFragmentById(R.id.content);

        // "Ash" is refused as too short, while "Asha Rao" passes below.
        fragment.etName.setText("Ash");
        fragment.tvRegister.performClick();
        assertEquals("Username is too short.", fragment.etName.getError().toString());

        String email = uniqueEmail();
        fragment.etName.setText("Asha Rao");
        fragment.etEmail.setText(email);
        fragment.etPassword.setText("secret1");
        // The confirmation differs from the password by one character, which is enough to put the
        // mismatch error on the confirm field.
        fragment.etConfirmPassword.setText("secret2");
        fragment.tvRegister.performClick();
        assertEquals("Password and Confirm Password doesn't match", fragment.etConfirmPassword.getError().toString());

        fragment.etConfirmPassword.setText("secret1");
        fragment.tvRegister.performClick();
        // Waiting for both the stored user and the hidden progress bar ensures the dialog checked
        // next belongs to this request.
        waitFor(() -> server.store.users.containsKey(email) && !fragment.progressBar.isShowing());
        Dialog dialog = successDialog();
        dialog.findViewById(R.id.btn_done).performClick();
        nextStarted(activity, LoginActivityNew.class);

        // The form left with back before the server answers: the answer still shows.
        String later = uniqueEmail();
        fragment.etName.setText("Asha Rao");
        fragment.etEmail.setText(later);
        fragment.etPassword.setText("secret1");
        fragment.etConfirmPassword.setText("secret1");
        fragment.tvRegister.performClick();
        // Back is pressed right after the click, so the request is already on its way when the
        // form is left.
        activity.onBackPressed();
        waitFor(() -> server.store.users.containsKey(later) && !fragment.progressBar.isShowing());
        // A different dialog object shows that the late answer opened its own success dialog, not
        // that the earlier one was seen again.
        assertTrue(successDialog() != dialog);
    }

    @Test
    public void signupActivityChecksTheFormAndRegisters() {
        SignupActivity activity = launch(SignupActivity.class, new Intent());
        // The form is used only after the config has supplied the terms address, since the terms
        // checkbox refers to it.
        waitFor(() -> !SingletonUserInfo.getInstance().termsAndConditionsUrl().isEmpty());

        String email = uniqueEmail();
        type(activity, R.id.et_name, "Asha Rao");
        type(activity, R.id.et_email, email);
        // "abcdef" gets the str_demo_password error while "abc123" of the same length is accepted,
        // so the check depends on which characters are used, not only on length.
        type(activity, R.id.et_password, "abcdef");
        activity.findViewById(R.id.bt_verify_email).performClick();
        assertEquals(activity.getString(R.string.str_demo_password), ((EditText) activity.findViewById(R.id.et_password)).getError().toString());

        type(activity, R.id.et_password, "abc123");
        activity.findViewById(R.id.bt_verify_email).performClick();
        assertEquals("Please agree to the terms and conditions in order to continue", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_terms)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cb_18yrs)).setChecked(true);
        // Both checkboxes must be ticked; with only a valid form the screen stops at the terms
        // toast above.
        activity.findViewById(R.id.bt_verify_email).performClick();
        waitFor(() -> server.store.users.containsKey(email) && !activity.getProgressBar().isShowing());
        Dialog dialog = successDialog();
        assertEquals("Registration successful", ((TextView) dialog.findViewById(R.id.get_feedback)).getText().toString());
        dialog.findViewById(R.id.btn_done).performClick();
        nextStarted(activity, LoginActivityNew.class);
        assertTrue(server.store.users.get(email).hasPassword("abc123"));
        // Apart from the one LoginActivityNew start, the screen started nothing else.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
