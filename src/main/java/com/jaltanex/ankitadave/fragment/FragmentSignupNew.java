/*
 * Checks a name, an email and a password, then builds the sign-up fields and passes them to the
 * hosting activity, which must implement OnActionLoginSignUp. The login link goes back through the
 * activity's back handling rather than opening a new screen.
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
import com.jaltanex.ankitadave.interfaces.OnActionLoginSignUp;
import com.jaltanex.ankitadave.utils.Utils;

import java.util.HashMap;

/**
 * Email sign-up; the hosting screen sends it to the server.
 */
public class FragmentSignupNew extends Fragment {

    private EditText etName;
    private EditText etEmail;
    private EditText etPassword;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_new, container, false);
        etName = view.findViewById(R.id.et_name);
        etEmail = view.findViewById(R.id.et_email);
        etPassword = view.findViewById(R.id.et_password);
        view.findViewById(R.id.btn_register).setOnClickListener(v -> register());
        view.findViewById(R.id.tv_login).setOnClickListener(v -> requireActivity().onBackPressed());
        return view;
    }

    /**
     * The checks run in order and stop at the first failure, so only one field is marked at a
     * time.
     */
    private void register() {
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (name.isEmpty()) {
            etName.setError("Full Name cannot be empty");
        } else if (!Utils.isValidEmail(email)) {
            etEmail.setError(getString(R.string.msg_invalid_email));
        } else if (password.length() < 6) {
            etPassword.setError("Password should be of minimum 6 characters");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("first_name", name);
            // The whole name goes in first_name, and last_name is sent empty.
            params.put("last_name", "");
            params.put("email", email);
            params.put("password", password);
            // The confirmation repeats the same password, because the form has no second field for
            // it.
            params.put("password_confirmation", password);
            params.put("device_id", Utils.getDeviceId());
            params.put("identity", "email");
            ((OnActionLoginSignUp) requireActivity()).registerEmail(params);
        }
    }
}
