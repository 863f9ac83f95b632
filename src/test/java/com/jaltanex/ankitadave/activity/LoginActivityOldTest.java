/*
 * Drives the older login screen, where sign-in checks the email and then the password before
 * logging in. A touch at the password field's right end toggles between plain and masked text. The
 * register link swaps in a registration fragment and back removes it. The forgot-password dialog
 * validates its email and shows the server's error or success text.
 */
package com.jaltanex.ankitadave.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.fragment.FragmentRegister;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The older login screen and its forgot-password dialog. */
public class LoginActivityOldTest extends AppTest {

    @Test
    public void emailFormChecksThenLogsIn() {
        Store.User user = registered("secret1");
        LoginActivity_Old activity = launch(LoginActivity_Old.class, new Intent());
        EditText email = activity.findViewById(R.id.edtEmail);
        EditText password = activity.findViewById(R.id.edtPassword);

        // With both fields empty, the email error comes first; the password is checked once the
        // email is filled.
        activity.findViewById(R.id.btnSignIn).performClick();
        assertEquals(activity.getString(R.string.msg_enter_email_address), email.getError().toString());
        email.setText(user.email);
        activity.findViewById(R.id.btnSignIn).performClick();
        assertEquals(activity.getString(R.string.msg_enter_password), password.getError().toString());

        password.setText("secret1");
        activity.findViewById(R.id.btnSignIn).performClick();
        waitFor(activity::isFinishing);
        nextStarted(activity, HomeScreen.class);
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        LoginActivity_Old activity = launch(LoginActivity_Old.class, new Intent());
        EditText password = activity.findViewById(R.id.edtPassword);
        password.setText("secret1");
        tapEye(password);
        // No transformation means the text shows in plain form.
        assertNull(password.getTransformationMethod());
        tapEye(password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private static void tapEye(EditText field) {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP one pixel left of the field's right coordinate and one pixel down; no
        // down event comes before it.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getRight() - 1, 1, 0));
    }

    @Test
    public void registerLinkOpensTheFormAndBackCloses() {
        LoginActivity_Old activity = launch(LoginActivity_Old.class, new Intent());
        clickSpan(activity.findViewById(R.id.txtAccountRegister));
        // Half a second on the looper lets the fragment transaction run.
        idleFor(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentRegister);
        activity.onBackPressed();
        idleFor(500);
        // An empty content container shows that back removed the registration fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheAnswer() {
        Store.User user = registered("secret1");
        LoginActivity_Old activity = launch(LoginActivity_Old.class, new Intent());
        activity.findViewById(R.id.tv_forget_password).performClick();
        // Tapping the link makes the forgot-password dialog the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_forgot_email);

        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.msg_enter_email_address), email.getError().toString());
        email.setText("nobody@example");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.msg_invalid_email), email.getError().toString());

        // Prefixing a real address gives one the server has no account for.
        email.setText("nobody-" + user.email);
        dialog.findViewById(R.id.btn_submit).performClick();
        // The server's error arrives in a new dialog, so the wait ends once another dialog is the
        // latest; the form dialog stays usable for the next try.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("We could not find an account with this email.", dialogText());

        email.setText(user.email);
        dialog.findViewById(R.id.btn_submit).performClick();
        // On success the form dialog closes, and the answer names the requested address.
        waitFor(() -> !dialog.isShowing());
        assertEquals("We have sent a link to reset your password to " + user.email + ".", dialogText());
    }
}
