/*
 * Runs an email registration form. onCreateView inflates the layout and init wires up the fields:
 * the font, the "Sign In" link, hint clearing on focus, and eye-icon password toggles that flip
 * the isPWShow and isConfirmPWShow flags. A tap on the register button runs onClick. It checks
 * name, email and password in order, builds a parameter map and, if the network is up, shows the
 * progress bar and calls callRegisterAPI. The response callback dismisses the progress bar and
 * branches on the body's status_code. On success a dialog appears whose button opens
 * LoginActivityNew and finishes the host activity.
 */
package com.jaltanex.ankitadave.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.activity.LoginActivityNew;
import com.jaltanex.ankitadave.activity.LoginActivity_Old;
import com.jaltanex.ankitadave.models.Login;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.TextViewUtils;
import com.jaltanex.ankitadave.utils.Utils;
import com.jaltanex.ankitadave.widget.progressbar.CustomProgressBar;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentRegister extends Fragment implements View.OnClickListener {
    /**
     * These are the form-field keys put into the parameter map that createNewUser sends.
     */
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String NAME = "consumer[name]";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String CONFIRM_PASSWORD = "password_confirmation";
    public static final String DEVICE_ID = "device_id";
    public static final String IDENTITY = "identity";
    public static final String PROFILE_PIC = "profilePic";
    public static final String INVALID_PASSWORD = "invalid_password";
    public static final String PASSWORD_MISMATCH = "password_mismatch";
    public EditText etName;
    public EditText etEmail;
    public EditText etPassword;
    public EditText etConfirmPassword;
    public TextView tvRegister, txtHeading;
    public Typeface type;
    public Context context;
    public Context mContext;
    /**
     * True means the next eye tap reveals the password. showHidePassword flips it after each
     * toggle.
     */
    public boolean isPWShow = true;
    public boolean isConfirmPWShow = true;
    public ImageView iv_bg;
    public CustomProgressBar progressBar;
    public String deviceId;
    public String screenName = "Register Screen";

    public TextView tvLoginText;

    public FragmentRegister() {
    }

    public static FragmentRegister newInstance() {
        return new FragmentRegister();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_register, container, false);
        context = getActivity();
        init(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    private void init(View rootView) {
        // mContext is the host activity. onClick later casts it to Activity, so this fragment must
        // be attached to an activity when init runs.
        mContext = getActivity();

        tvLoginText = rootView.findViewById(R.id.tvLoginText);

        iv_bg = rootView.findViewById(R.id.iv_bg);
        etName = rootView.findViewById(R.id.etName);
        etEmail = rootView.findViewById(R.id.etEmail);
        etPassword = rootView.findViewById(R.id.etPassword);
        etConfirmPassword = rootView.findViewById(R.id.etConfirmPassword);
        tvRegister = rootView.findViewById(R.id.btnRegister);
        txtHeading = rootView.findViewById(R.id.txtHeading);
        tvRegister.setOnClickListener(this);
        setUpProgressDialog();

        type = Typeface.createFromAsset(mContext.getAssets(), "nunito.ttf");
        txtHeading.setTypeface(type);
        tvLoginText.setTypeface(type);
        etName.setTypeface(type);
        etEmail.setTypeface(type);
        etPassword.setTypeface(type);
        etConfirmPassword.setTypeface(type);
        tvRegister.setTypeface(type);
        // The link covers the whole "Sign In" text. A tap opens LoginActivityNew and finishes the
        // host, so Back does not return to this form.
        SpannableString textWithLink = new SpannableString("Sign In");
        textWithLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getContext(), LoginActivityNew.class));
                getActivity().finish();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.blue_color));
                ds.setUnderlineText(true);
            }
        }, 0, textWithLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // expandTemplate puts the link into the sign_up_text template. The LinkMovementMethod is
        // needed or the ClickableSpan never receives taps.
        tvLoginText.setText(TextUtils.expandTemplate(this.getText(R.string.sign_up_text), textWithLink));
        tvLoginText.setMovementMethod(LinkMovementMethod.getInstance());

        // Each field clears its hint while focused and restores its label on blur, so the hint and
        // the typed text never overlap.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etName.setHint("");
                } else {
                    etName.setHint("Name");
                }
            }
        });

        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etEmail.setHint("");
                } else {
                    etEmail.setHint("Email");
                }
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etPassword.setHint("");
                } else {
                    etPassword.setHint("Password");
                }
            }
        });

        // Tapping the eye icon at the right edge toggles password visibility
        etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables is the right-hand drawable. A release
                        // inside its width from the field's right edge counts as an eye tap. If
                        // the field has no right drawable, the lookup throws and the catch below
                        // swallows it.
                        if (event.getRawX() >= (etPassword.getRight() - etPassword.getCompoundDrawables()[2].getBounds().width())) {
                            showHidePassword(isPWShow);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the EditText still handle the touch normally, for focus and
                // cursor placement.
                return false;
            }
        });

        etConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etConfirmPassword.setHint("");
                } else {
                    etConfirmPassword.setHint("Confirm password");
                }
            }
        });

        // Same eye-tap check as the password field, but it drives the confirm-password toggle.
        etConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (etConfirmPassword.getRight() - etConfirmPassword.getCompoundDrawables()[2].getBounds().width())) {
                        showHideConfirmPassword(isConfirmPWShow);
                    }
                }
                return false;
            }
        });
    }

    private void setUpProgressDialog() {
        progressBar = new CustomProgressBar(getActivity(), "Loading...");
    }

    /**
     * Does nothing while the field is empty, so the flag only changes when there is text. With
     * show true it drops the masking, swaps in the open-eye icon and sets the flag false, so the
     * next tap hides the text again.
     */
    private void showHideConfirmPassword(boolean show) {
        if (etConfirmPassword != null) {
            if (etConfirmPassword.getText().toString().length() > 0) {
                if (show) {
                    etConfirmPassword.setTransformationMethod(null);
                    // Changing the transformation re-renders the text, so this puts the cursor
                    // back at the end.
                    etConfirmPassword.setSelection(etConfirmPassword.length());
                    etConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.login_eye_open), null);
                    isConfirmPWShow = false;
                } else {
                    isConfirmPWShow = true;
                    etConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                    etConfirmPassword.setSelection(etConfirmPassword.length());
                    etConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.login_eye_icon), null);
                }
            }
        }
    }

    /**
     * Same toggle logic as showHideConfirmPassword, but for the password field and isPWShow.
     */
    private void showHidePassword(boolean show) {
        if (etPassword != null) {
            if (etPassword.getText().toString().length() > 0) {
                if (show) {
                    etPassword.setTransformationMethod(null);
                    etPassword.setSelection(etPassword.length());
                    etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.login_eye_open), null);
                    isPWShow = false;
                } else {
                    isPWShow = true;
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());
                    etPassword.setSelection(etPassword.length());
                    etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.login_eye_icon), null);
                }
            }
        }
    }

    public void backToFragment(Fragment fragment) {
        // Pops back to the stack entry named by the fragment's class name. Flag 0 keeps that entry
        // itself on the stack.
        getActivity().getSupportFragmentManager().popBackStackImmediate(fragment.getClass().getName(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                // Checks run as name, then email, then password length, then confirmation match.
                // The first failure shows an error on its field and returns, so no request is
                // sent.
                HashMap<String, String> params = new HashMap<>();

                String consumerName = etName.getText().toString();
                String emailId = etEmail.getText().toString();
                String password = etPassword.getText().toString();
                String confirmPassword = etConfirmPassword.getText().toString();

                if (TextUtils.isEmpty(consumerName)) {
                    TextViewUtils.setErrorText(etName, "Username cannot be empty", true);
                    return;
                } else if (consumerName.length() <= 3) {
                    TextViewUtils.setErrorText(etName, "Username is too short.", true);
                    return;
                } else if (consumerName.length() > 15) {
                    TextViewUtils.setErrorText(etName, "Username is too long.", true);
                    return;
                } else if (!consumerName.matches("^[a-zA-Z0-9.? ]*")) {
                    TextViewUtils.setErrorText(etName, "Invalid username", true);
                    return;
                }
                params.put(FIRST_NAME, consumerName);
                // The full name goes into first_name and last_name is always sent empty.
                params.put(LAST_NAME, "");

                if (Utils.isValidEmail(emailId)) {
                    params.put(EMAIL, emailId);
                } else {
                    TextViewUtils.setErrorText(etEmail, "Please enter a valid email address", true);
                    return;
                }

                if (password.length() < 6) {
                    TextViewUtils.setErrorText(etPassword, "Password should be of minimum 6 characters", true);
                    return;
                } else {
                    if (password.equals(confirmPassword)) {
                        params.put(PASSWORD, password);
                        // The two values are known to be equal here, so the password is reused for
                        // the confirmation key.
                        params.put(CONFIRM_PASSWORD, password);
                    } else {
                        TextViewUtils.setErrorText(etConfirmPassword, "Password and Confirm Password doesn't match", true);
                        return;
                    }
                }
                deviceId = Utils.getDeviceId();
                params.put(DEVICE_ID, deviceId);
                // The device id and a fixed identity of "email" complete the map before it is
                // sent.
                params.put(IDENTITY, "email");

                // With no network, no request is made. An analytics event is logged and an info
                // dialog shown instead.
                if (Utils.isNetworkAvailable(mContext)) {
                    //show progressbar only while the activity is not finishing
                    if (!(((Activity) mContext).isFinishing())) {
                        progressBar.show();
                    }
                    callRegisterAPI(params);
                } else {
                    Utils.sendEventGA(screenName, "Register via Email", "No Internet");
                    Utils.DialogOneButton(mContext, getString(R.string.str_info),
                            getString(R.string.str_network_not_available), true);
                }
                break;
        }
    }
    private void callRegisterAPI(HashMap<String, String> params) {
        // Sends the parameter map plus a fixed second argument. The result arrives asynchronously
        // through the RestCallBack below.
        Call<Login> call = PostApiClient.get().createNewUser(params, "1.4.4");
        call.enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                //hide progress bar if progressbar is not null
                if (progressBar != null) {
                    progressBar.dismiss();
                }

                if (response.body() != null) {
                    // Status 201 clears the form, shows the success dialog and records success
                    // events. Status 202 shows the first server error message. Any other code is
                    // only logged, and the user sees no message. A null body produces nothing
                    // beyond dismissing the progress bar.
                    if (response.body().status_code == 201) {
                        clearFields();
                        singleMessageDialog(mContext, mContext.getString(R.string.str_success_registration));
                        Utils.sendEventGA(screenName, "Register via Email", "Success");

                        // User attributes are set before the login action is recorded.
                        MoEngageUtil.setUserAttributes(mContext);
                        MoEngageUtil.actionLogin("Register", "email", "Success", "");
                    } else if (response.body().status_code == 202) {
                        Utils.singleBtnMsgDialog(mContext, response.body().error_messages[0]);
                        MoEngageUtil.actionLogin("Register", "email", "Partial_Success", "response status_code " + response.body().status_code);

                        Utils.sendEventGA(screenName, "Register via Email", "Error : " + response.body().error_messages[0]);
                    } else {
                        MoEngageUtil.actionLogin("Register", "email", "Partial_Success", "response status_code " + response.body().status_code);
                    }
                }
            }

            @Override
            public void onResponseFailure(int code, String msg) {
                //hide progress bar if progressbar is not null
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                // On transport or server failure the message is logged to both analytics paths,
                // and the user sees only a generic toast.
                MoEngageUtil.actionLogin("Register", "email", "Failed", msg);
                Utils.sendEventGA(screenName, "Register via Email", "Error : " + msg);
                Toast.makeText(mContext, "Sign Up failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Empties every field after a successful registration, so a retry starts blank.
     */
    private void clearFields() {
        etName.setText("");
        etEmail.setText("");
        etPassword.setText("");
        etConfirmPassword.setText("");
    }

    /**
     * Shows a full-screen, transparent-background dialog with the given message. Its done button
     * closes the dialog, opens LoginActivityNew and finishes the host. A touch outside only
     * dismisses it, with no navigation.
     */
    private void singleMessageDialog(Context context, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The views are looked up after show. They belong to the dialog's own layout, not to this
        // fragment's view.
        TextView txtTitle = dialog.findViewById(R.id.get_feedback);
        txtTitle.setText("Message");
        txtTitle.setTextSize(20.0F);
        TextView txtMessage = dialog.findViewById(R.id.tv_descrip);
        txtMessage.setText(msg);
        dialog.findViewById(R.id.btn_done).setBackgroundResource(R.drawable.green_bg_box);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getContext(), LoginActivityNew.class));
                getActivity().finish();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title view belongs to LoginActivity_Old, so it is set only when that activity is the
        // host.
        if (getActivity() instanceof LoginActivity_Old){
            ((LoginActivity_Old) getActivity()).tv_title.setText("Register");
        }

    }
}
