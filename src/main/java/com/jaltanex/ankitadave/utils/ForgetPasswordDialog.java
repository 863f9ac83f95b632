/*
 * The constructor builds the whole dialog: it fills in the email field, checks the trimmed text on
 * submit, and posts it to the forgot-password endpoint. Success closes the dialog and shows the
 * server's message; a failure keeps it open and shows RestCallBack's message so the user can
 * correct the email and resend.
 */
package com.jaltanex.ankitadave.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.models.Likes;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Asks for the account's email and has the server send it a password reset.
 */
public class ForgetPasswordDialog extends Dialog {

    public ForgetPasswordDialog(Context context, String email) {
        super(context);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forget_password);
        EditText etEmail = findViewById(R.id.et_forgot_email);
        etEmail.setText(email);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Because the text is trimmed, input of only spaces counts as empty and gets the
            // enter-email message rather than the invalid one.
            String value = etEmail.getText().toString().trim();
            if (value.isEmpty()) {
                TextViewUtils.setErrorText(etEmail, context.getString(R.string.msg_enter_email_address), true);
            } else if (!Utils.isValidEmail(value)) {
                TextViewUtils.setErrorText(etEmail, context.getString(R.string.msg_invalid_email), true);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("email", value);
                // Callbacks arrive on the main thread, so dismissing and showing dialogs from them
                // is allowed.
                PostApiClient.get().forgotPassword(params, "1.4.4").enqueue(new RestCallBack<Likes>() {
                    @Override
                    public void onResponseSuccess(Response<Likes> response) {
                        dismiss();
                        Utils.singleBtnMsgDialog(context, response.body().message);
                    }

                    @Override
                    public void onResponseFailure(int statusCode, String message) {
                        Utils.singleBtnMsgDialog(context, message);
                    }
                });
            }
        });
    }
}
