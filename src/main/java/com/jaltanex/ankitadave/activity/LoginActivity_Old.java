/*
 * Signs a user in to the app's own backend by email and password, by Facebook, or by Google
 * through Firebase, and each path fills the shared loginHash before sending it through callLogin.
 * A successful reply stores the auth token and user details, refreshes the local like, purchase
 * and sticker tables, opens HomeScreen and finishes this screen. The Google path runs from the
 * sign-in button to the sign-in intent, then onActivityResult, then firebaseAuthWithGoogle, then
 * mAuthListener, which is attached in onStart, removed in onStop, and finally calls callLogin. The
 * Facebook path runs through the LoginButton callback, which gets results because onActivityResult
 * forwards them to callbackManager, then a Graph "me" request, then callLogin. onCreate must
 * create callbackManager and run initViewComponent before setListener, because the listeners use
 * both.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.ParameterFirebase;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.fragment.FragmentRegister;
import com.jaltanex.ankitadave.models.Login;
import com.jaltanex.ankitadave.models.ResponseData;
import com.jaltanex.ankitadave.models.sqlite.Likes;
import com.jaltanex.ankitadave.models.sqlite.Purchases;
import com.jaltanex.ankitadave.models.sqlite.Stickers;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.ForgetPasswordDialog;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;
import com.jaltanex.ankitadave.utils.TextViewUtils;
import com.jaltanex.ankitadave.utils.Utils;
import com.jaltanex.ankitadave.widget.progressbar.CustomProgressBar;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Login screen that also hosts FragmentRegister on its own back stack; onBackPressed pops that
 * fragment before leaving the activity.
 */
public class LoginActivity_Old extends RazrActivity {

    public static final String TAG = "LoginActivity_Old";
    /**
     * Request code for the Google sign-in intent; onActivityResult handles only results carrying
     * this code and passes all other results to the Facebook callbackManager alone.
     */
    public static final int RC_SIGN_IN = 0;
    /**
     * Key names sent to the backend in loginHash. Email login uses a subset of them, while the
     * Facebook and Google paths add name, gender, provider id and, for Google, the photo URL.
     */
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String IDENTITY = "identity";
    public static final String PLATFORM = "platform";
    public static final String SEGMENT_ID = "segment_id";
    public static final String FCM_ID = "fcm_id";
    public static final String DEVICE_ID = "device_id";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String GENDER = "gender";
    public static final String FACEBOOK_ID = "facebook_id";
    public static final String GOOGLE_ID = "google_id";
    public static final String IMAGE_URL = "profile_pic_url";
    public EditText emailField, passwordField;
    public Button btnSignIn;
    public TextView tvForgetPassword, accountRegisterView;
    /**
     * username and password are overwritten by checkValidation on every sign-in tap and hold the
     * trimmed field values. deviceId comes from Utils.getDeviceId and is sent with every request.
     */
    public String username, password, deviceId, device_id;
    /**
     * One map shared by all three login paths. Each path clears it before filling it, so
     * provider-only keys such as FACEBOOK_ID or IMAGE_URL from an earlier attempt never reach a
     * later request.
     */
    public HashMap<String, String> loginHash = new HashMap<>();
    public LoginButton loginButton;
    public Context context, appContext;
    public CallbackManager callbackManager;
    public SignInButton gplus_button;
    public Typeface type;
    public CustomProgressBar progressBar;
    public ImageView iv_bg;
    public LinearLayout ll_iv_back;
    public FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Static, assigned in initViewComponent. onStart and onStop attach mAuthListener to it and
     * remove it.
     */
    public static FirebaseAuth mAuth;
    /**
     * Static so that signOutForGooglePlus can reach it without an instance. It stays null until
     * setListener builds it.
     */
    public static GoogleApiClient mGoogleApiClient;
    public TextView tv_title;
    /**
     * isPWShow is true when the next eye tap should reveal the password; showHidePassword flips it
     * on every toggle.
     */
    public boolean isPWShow = true;
    public boolean isEyeClick = false;
    /**
     * loginSource is set by each path before it calls callLogin, so the shared success and failure
     * handlers label their analytics events with the right provider.
     */
    public String loginSource = "email", screenName = "Login Screen";
    public TextView txtLoginWith, textView, txtSingWithEmail;

    /**
     * Sends the login map asynchronously and handles the reply on the callback. An error flag
     * shows the first server message, status 200 completes the login, any other status shows the
     * server message, and a null body only logs the failure. Every branch dismisses the progress
     * bar.
     */
    private void callLogin(HashMap<String, String> hashMap) {

        Call<Login> call = PostApiClient.get().login(hashMap, "1.4.4");
        call.enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {

                Login body = response.body();
                if (body != null) {
                    // The error flag is checked before status_code, so an error reply never
                    // reaches the success branch whatever its status. The dialog uses
                    // error_messages[0], which assumes the array holds at least one entry.
                    if (body.error) {

                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        Utils.singleBtnMsgDialog(LoginActivity_Old.this, body.error_messages[0]);
                        return;
                    }
                    if (body.status_code == 200) {

                        Utils.sendEventGA(screenName, "Login via " + loginSource, "Success");

                        if (progressBar != null) {
                            progressBar.dismiss();
                        }

                        // The token and the first-login flag are written before HomeScreen is
                        // started. Each write uses its own editor with apply(), which saves
                        // asynchronously.
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("auth_token", body.data.token).apply();
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("login_first_time", true).apply();

                        SingletonUserInfo.getInstance().setUserDetails(body.data.customer);

                        // Replaces the cached like, purchase and sticker ids with the ones from
                        // this login reply.
                        saveDataIntoDB(body.data);

                        try {

                            // Detaching the listener here stops a later Firebase state change from
                            // building a second request and calling callLogin again while this
                            // screen finishes.
                            if (mAuthListener != null)
                                mAuth.removeAuthStateListener(mAuthListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(LoginActivity_Old.this, HomeScreen.class);
                        // CLEAR_TOP together with NEW_TASK starts HomeScreen as the entry point,
                        // and finish() below removes this screen, so Back does not return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        MoEngageUtil.setUserAttributes(appContext);
                        MoEngageUtil.actionLogin("Login", loginSource, "Success", "");
                        finish();


                    } else {
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        // A non-200 reply with an empty message falls back to the generic
                        // str_something_wrong text.
                        Utils.singleBtnMsgDialog(LoginActivity_Old.this, TextUtils.isEmpty(body.message) ? getString(R.string.str_something_wrong) : body.message);
                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", "response status_code " + body.status_code);
                    }
                }else {
                    MoEngageUtil.actionLogin("Login", loginSource, "Failed", "response status_code response body null");
                    Utils.sendEventGA(screenName, "Login via " + loginSource, "Error : " + response.message());
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMsg) {
                MoEngageUtil.actionLogin("Login", loginSource, "Failed", errorMsg);
                Utils.sendEventGA(screenName, "Login via " + loginSource, "Error : " + errorMsg);
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean checkValidation() {

        username = emailField.getText().toString().trim();
        password = passwordField.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            TextViewUtils.setErrorText(emailField, context.getResources().getString(R.string.msg_enter_email_address), true);
            return false;
        } else if (!Utils.isValidEmail(username)) {
            TextViewUtils.setErrorText(emailField, context.getResources().getString(R.string.msg_invalid_email), true);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            TextViewUtils.setErrorText(passwordField, context.getResources().getString(R.string.msg_enter_password), true);
            return false;
        } else {
            TextViewUtils.setErrorText(passwordField, null, true);
            TextViewUtils.setErrorText(emailField, null, true);
            return true;
        }
    }

    /**
     * Turns the Google ID token into a Firebase credential and signs in with it. Only failure is
     * handled here; on success Firebase reports a signed-in user to mAuthListener, and that
     * listener builds the backend request.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if (!task.isSuccessful()) {
                    Log.w(TAG, "signInWithCredential", task.getException());
                    Toast.makeText(LoginActivity_Old.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "Login via Google", "Authentication failed");
                    // The dismiss is skipped while the activity is finishing, so a late Firebase
                    // result does not touch a dialog whose window is going away.
                    if (!isFinishing()) {
                        progressBar.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Binds the views and sets up the state that setListener and the request builders read: both
     * contexts, the progress bar, the global preference handles in Appconstants, the Firebase
     * instance, the device id and the FCM token.
     */
    private void initViewComponent() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("  Log In");
        txtLoginWith = findViewById(R.id.txtLoginWith);
        textView = findViewById(R.id.textView);
        txtSingWithEmail = findViewById(R.id.txtSingWithEmail);
        // The progress bar is created once here. Several later calls use it without a null check,
        // so this must run before any listener fires.
        progressBar = new CustomProgressBar(this, "");
        btnSignIn = findViewById(R.id.btnSignIn);
        tvForgetPassword = findViewById(R.id.tv_forget_password);
        emailField = findViewById(R.id.edtEmail);
        passwordField = findViewById(R.id.edtPassword);
        accountRegisterView = findViewById(R.id.txtAccountRegister);
        gplus_button = findViewById(R.id.gplus_button);
        iv_bg = findViewById(R.id.iv_bg);
        ll_iv_back = findViewById(R.id.ll_iv_back);
        appContext = getApplicationContext();
        context = this;
        // Reads Settings.Secure.ANDROID_ID into device_id. The requests use deviceId from
        // Utils.getDeviceId instead.
        device_id = Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        loginButton = findViewById(R.id.fb_button);
        // Replaces the Facebook button's default look with the app's drawable and removes its
        // built-in icon.
        loginButton.setBackgroundResource(R.drawable.fb_login);
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        gplus_button.setSize(SignInButton.SIZE_STANDARD);

        // Sets the process-wide preference handles in Appconstants to the private "MyPrefs" file,
        // so other code that reads them sees this file after this screen has run.
        Appconstants.SHAREDPREFERENCE = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();

        //for google plus
        mAuth = FirebaseAuth.getInstance();
        deviceId = Utils.getDeviceId();
        // The token can still be null if it has not been issued yet; onResume reads it again
        // before the user can act.
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();

    }

    /**
     * Replaces the cached id lists. Each table id is cleared with deleteAllData and then given one
     * fresh row, so after a login each holds only the values from this reply. Like and purchase
     * ids are turned into JSON text with Gson, while the sticker ids are stored as the string the
     * server sent.
     */
    private void saveDataIntoDB(ResponseData data) {
        // store data into database
        Gson gson = new Gson();
        String strLikeContentIds = gson.toJson(data.metaids.like_content_ids);
        String strPurchaseContentIds = gson.toJson(data.metaids.purchase_content_ids);
        SqliteDBHandler.getInstance().deleteAllData(1);
        SqliteDBHandler.getInstance().deleteAllData(2);

        Likes likes = new Likes();
        likes.setLike_content_ids(strLikeContentIds);
        SqliteDBHandler.getInstance().insertData(1, likes);

        Purchases purchases = new Purchases();
        purchases.setPurchase_content_ids(strPurchaseContentIds);
        SqliteDBHandler.getInstance().insertData(2, purchases);

        //store sticker data in db
        SqliteDBHandler.getInstance().deleteAllData(14);
        String strPurchaseStckerIds = data.metaids.purchase_stickers;
        SqliteDBHandler.getInstance().insertData(14, new Stickers(strPurchaseStckerIds));
    }

    /**
     * Wires every control on the screen. Facebook registration needs callbackManager from
     * onCreate, and the Google client and mAuthListener are built here, before onStart attaches
     * the listener.
     */
    private void setListener() {

        // The placeholder hint is cleared while the field has focus and restored when focus
        // leaves.
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailField.setHint("");
                } else {
                    emailField.setHint("Email");
                }
            }
        });

        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordField.setHint("");
                } else {
                    passwordField.setHint("Password");
                }
            }
        });

        // The eye icon has no view of its own, so a lift of the finger counts as an icon tap when
        // its raw X is within the right drawable's width of the field's right edge. For example,
        // with right = 1000 and a 60px icon, x ≥ 940 toggles. If the field has no right drawable,
        // the null-access exception is caught and the touch is treated as ordinary.
        passwordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[2].getBounds().width())) {
                            showHidePassword(isPWShow);
                            return false;
                        }
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
                // Returning false in every case lets the EditText still handle the touch for focus
                // and cursor placement.
                return false;
            }
        });
        // Email login first validates, then fills loginHash with email-specific keys and checks
        // the network. Only then does it show progress, record "email" as login_type and send the
        // request.
        btnSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginSource = "email";
                if (checkValidation()) {
                    loginHash.clear();
                    loginHash.put(EMAIL, username);
                    loginHash.put(PASSWORD, password);
                    loginHash.put(IDENTITY, "email");
                    loginHash.put(DEVICE_ID, deviceId);
                    loginHash.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
                    loginHash.put(FCM_ID, Appconstants.FCM_ID);
                    loginHash.put(PLATFORM, "android");
                    if (Utils.isNetworkAvailable(context)) {

                        if (!isFinishing()) {
                            progressBar.show();
                        }
                        // login_type is saved before the request is sent, so a failed attempt
                        // still leaves this value behind.
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "email").apply();
                        callLogin(loginHash);
                    } else {
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        Utils.sendEventGA(screenName, "Login via Email", "No Internet");
                        Toast.makeText(context, "Please Check Internet Connection",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new ForgetPasswordDialog(context, "").show();

            }
        });

        // Asks Facebook for profile and email; the Graph request below depends on these
        // permissions to return the email.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                loginSource = "facebook";
                                // Application code
                                if (object != null) {
                                    loginHash.clear();

                                    if (object.has("email") && object.optString("email") != null && !object.optString("email").equals("null")) {
                                        loginHash.put(EMAIL, object.optString("email"));
                                    } else {

                                        String email = object.optString("first_name").concat(object.optString("id")).concat("@facebook.com");
                                        loginHash.put(EMAIL, email);
                                    }
                                    loginHash.put(FIRST_NAME, object.optString("first_name"));
                                    loginHash.put(LAST_NAME, object.optString("last_name"));
                                    loginHash.put(GENDER, object.optString("gender"));
                                    // Social logins send an empty password and tell the backend
                                    // which provider to use through IDENTITY.
                                    loginHash.put(PASSWORD, "");
                                    loginHash.put(IDENTITY, "facebook");
                                    loginHash.put(FACEBOOK_ID, object.optString("id"));
                                    loginHash.put(DEVICE_ID, deviceId);
                                    loginHash.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
                                    loginHash.put(FCM_ID, Appconstants.FCM_ID);
                                    loginHash.put(PLATFORM, "android");
                                    if (Utils.isNetworkAvailable(context)) {

                                        if (!isFinishing()) {
                                            progressBar.show();
                                        }

                                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "facebook").apply();

                                        callLogin(loginHash);
                                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", "internal Api called");
                                    } else {
                                        if (progressBar != null) {
                                            progressBar.dismiss();
                                        }
                                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", "Api not called because no internet");
                                        Utils.sendEventGA(screenName, "Login via Facebook", "Error : No Internet");
                                        Toast.makeText(context, "Please Check Internet Connection",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    // A null Graph object means the profile could not be read, so
                                    // no request is sent and only a toast is shown.
                                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                // These field names must match the keys read in onCompleted; a field left out here
                // comes back empty from optString.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                loginSource = "facebook";
                MoEngageUtil.actionLogin("Login", loginSource, "Cancelled", "onCancel Called");
                Utils.sendEventGA(screenName, "Login via Facebook", "Cancelled");
                Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(FacebookException e) {
                loginSource = "facebook";
                MoEngageUtil.actionLogin("Login", loginSource, "Failed", e.getMessage());
                Utils.sendEventGA(screenName, "Login via Facebook", "Error : " + e.getMessage());
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });


        // The ID token request uses the web client id, because firebaseAuthWithGoogle needs that
        // token to build the Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle. The client
        // is stored in the static field that the sign-in button and signOutForGooglePlus use.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
        // Firebase calls this when the listener is attached in onStart and on every later auth
        // change. A signed-in Firebase user therefore starts a backend Google login even without a
        // tap, and a null user is ignored.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    String name = user.getDisplayName();
                    String email = user.getEmail();
                    Uri photoUrl = user.getPhotoUrl();
                    if (!isFinishing()) {
                        progressBar.dismiss();
                    }

                    loginHash.clear();
                    loginHash.put(EMAIL, email);
                    loginHash.put(PASSWORD, "");
                    loginHash.put(FIRST_NAME, name);
                    loginHash.put(LAST_NAME, "");
                    loginHash.put(GENDER, "");
                    loginHash.put(IDENTITY, "google");
                    // String.valueOf turns a missing photo Uri into the text "null" rather than
                    // leaving the key out.
                    loginHash.put(IMAGE_URL, String.valueOf(photoUrl));
                    loginHash.put(GOOGLE_ID, user.getUid());
                    loginHash.put(DEVICE_ID, deviceId);
                    loginHash.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
                    loginHash.put(FCM_ID, Appconstants.FCM_ID);
                    loginHash.put(PLATFORM, "android");
                    loginSource = "google";
                    if (Utils.isNetworkAvailable(context)) {

                        if (!isFinishing()) {
                            progressBar.show();
                        }
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "google").apply();
                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", "Api called");
                        callLogin(loginHash);
                    } else {
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }

                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", "Api not called because of no internet");
                        Toast.makeText(context, "Please Check Internet Connection",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };

        gplus_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    // Google sign-in intent
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                    }
                    Intent i = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(i, RC_SIGN_IN);
                    return;
                } else {

                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                    loginSource = "google";
                    MoEngageUtil.actionLogin("Login", loginSource, "Failed", "no internet");
                    Utils.sendEventGA(screenName, "Lgin via Google", "Error : No Internet");
                    Toast.makeText(context, "Please Check Internet Connection",
                            Toast.LENGTH_SHORT).show();
                }


            }

        });
        // Builds a clickable, underlined, blue "Register" link that opens FragmentRegister over
        // the login layout.
        final SpannableString registerSpannableString = new SpannableString("Register");

        ClickableSpan registerClickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                // The fragment is added over R.id.content and put on the back stack, so
                // onBackPressed can pop it. commitAllowingStateLoss lets the transaction go ahead
                // even after state has been saved.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .add(R.id.content, FragmentRegister.newInstance()).addToBackStack(null)
                        .commitAllowingStateLoss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginActivity_Old.this, R.color.blue_color));
                ds.setUnderlineText(true);
            }
        };
        registerSpannableString.setSpan(registerClickableSpan, 0, registerSpannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // expandTemplate puts the span in place of the ^1 placeholder in sign_up_text.
        // LinkMovementMethod is then set so that taps on the span reach its onClick.
        CharSequence accountText = TextUtils.expandTemplate(getText(R.string.sign_up_text), registerSpannableString);
        accountRegisterView.setText(accountText);
        accountRegisterView.setMovementMethod(LinkMovementMethod.getInstance());

        ll_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Does nothing while the password field is empty. Otherwise isShow true removes the masking
     * and shows the open-eye icon, and false restores masking with the closed-eye icon; isPWShow
     * is flipped so the next tap does the opposite.
     */
    private void showHidePassword(boolean isShow) {
        isEyeClick = true;
        if (passwordField != null && passwordField.getText().toString().length() > 0) {
            if (isShow) {
                passwordField.setTransformationMethod(null);
                // Changing the transformation resets the cursor, so it is moved back to the end of
                // the text.
                passwordField.setSelection(passwordField.length());
                passwordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(appContext, R.drawable.login_eye_open), null);
                isPWShow = false;
            } else {
                isPWShow = true;
                passwordField.setTransformationMethod(new PasswordTransformationMethod());
                passwordField.setSelection(passwordField.length());
                passwordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(appContext, R.drawable.login_eye_icon), null);
            }
        }
    }

    /**
     * Signs out of Facebook, the given Firebase instance and Google. It uses the static
     * mGoogleApiClient, so it depends on this activity having built that client.
     */
    public static void signOutForGooglePlus(FirebaseAuth auth) {
        LoginManager.getInstance().logOut();
        auth.signOut();
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
    }

    /**
     * Every result is passed to callbackManager first so the Facebook LoginButton callback can
     * fire. After that only RC_SIGN_IN is handled as a Google result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                Utils.sendEventGA(screenName, "Login via Google", "Success");
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                    // Progress is shown after the Firebase sign-in starts. It is dismissed by
                    // mAuthListener on success or by the failure branch in firebaseAuthWithGoogle.
                    if (!isFinishing()) {
                        progressBar.show();
                    }
                } else {
                    Utils.sendEventGA(screenName, "Login via Google", "Error : Authentication failed");
                    Toast.makeText(this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // A cancelled or failed Google sign-in lands here and shows only the generic
                // message.
                Toast.makeText(this, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When FragmentRegister is on the back stack, Back pops it immediately and resets the title
     * instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            tv_title.setText("Log In");
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: callbackManager must exist before setListener registers the Facebook
     * callback, and the layout must be set before initViewComponent looks up views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(LoginActivity_Old.this);
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_login_old);


        initViewComponent();

        setListener();
    }

    /**
     * Reloads the FCM token and segment id on every resume, so requests built afterwards carry
     * current values in FCM_ID and SEGMENT_ID.
     */
    @Override
    public void onResume() {
        tv_title.setText("  Log In");
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();
        Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(getApplicationContext()));
        Utils.setFirebaseAndGA(screenName);
        super.onResume();
    }

    /**
     * Attaching the listener here makes Firebase report the current user at once, which can start
     * an automatic Google backend login as described at mAuthListener.
     */
    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    /**
     * Detaching the listener in onStop pairs with the attach in onStart, so a stopped screen never
     * sends a login request from a Firebase change.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

}
