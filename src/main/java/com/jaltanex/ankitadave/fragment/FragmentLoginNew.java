/*
 * Collects an email and password, checks them, and hands the login to the hosting activity, which
 * must implement OnActionLoginSignUp. The Facebook and Google buttons also go straight to the
 * host. The sign-up link needs the host to be LoginActivityNew and swaps in that activity's
 * sign-up fragment.
 */
package com.jaltanex.ankitadave.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.LoginActivityNew;
import com.jaltanex.ankitadave.interfaces.OnActionLoginSignUp;
import com.jaltanex.ankitadave.utils.Utils;

/**
 * Email, Facebook and Google login; the hosting screen does the login.
 */
public class FragmentLoginNew extends Fragment {

    private EditText etEmail;
    private EditText etPassword;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_new, container, false);
        etEmail = view.findViewById(R.id.et_email);
        etPassword = view.findViewById(R.id.et_password);
        view.findViewById(R.id.btn_login).setOnClickListener(v -> loginEmail());
        view.findViewById(R.id.btn_facebook).setOnClickListener(v -> host().loginFacebook());
        view.findViewById(R.id.btn_google).setOnClickListener(v -> host().loginGoogle());
        view.findViewById(R.id.tv_signup).setOnClickListener(v -> {
            LoginActivityNew activity = (LoginActivityNew) requireActivity();
            activity.loadFragment(activity.fragmentSignup);
        });
        return view;
    }

    /**
     * Casts on each use, so a host that lacks the interface fails with ClassCastException at the
     * first tap, not when the fragment is created.
     */
    private OnActionLoginSignUp host() {
        return (OnActionLoginSignUp) requireActivity();
    }

    /**
     * The checks run in order and only the first failure is marked; for example, an empty email
     * with an empty password flags only the email.
     */
    private void loginEmail() {
        String email = etEmail.getText().toString().trim();
        // The password is not trimmed, so any surrounding spaces are sent as typed.
        String password = etPassword.getText().toString();
        if (email.isEmpty()) {
            etEmail.setError(getString(R.string.msg_enter_email_address));
        } else if (!Utils.isValidEmail(email)) {
            etEmail.setError(getString(R.string.msg_invalid_email));
        } else if (password.isEmpty()) {
            etPassword.setError(getString(R.string.msg_enter_password));
        } else {
            host().loginEmail(email, password);
        }
    }
}
