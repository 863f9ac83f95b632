/*
 * Runs sign-in and sign-up by email and password, Facebook or Google, and sends every identity it
 * gets to one backend login call. The login and signup fragments call back into the activity
 * through OnActionLoginSignUp. Facebook results reach callbackManager through onActivityResult.
 * Google results are swapped for a Firebase credential, and the Firebase auth state listener,
 * attached in onStart and removed in onStop, then builds the request and calls callLogin. Every
 * path shares loginParams and loginSource, so each one clears and refills the map before sending.
 * On a 200 reply the token and user data are stored, local tables are rewritten and HomeScreen is
 * started.
 */
package com.jaltanex.ankitadave.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.fragment.FragmentLoginNew;
import com.jaltanex.ankitadave.fragment.FragmentSignupNew;
import com.jaltanex.ankitadave.interfaces.OnActionLoginSignUp;
import com.jaltanex.ankitadave.models.Login;
import com.jaltanex.ankitadave.models.ResponseData;
import com.jaltanex.ankitadave.models.sqlite.Likes;
import com.jaltanex.ankitadave.models.sqlite.Purchases;
import com.jaltanex.ankitadave.models.sqlite.Stickers;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.FirebaseAnalyticsUtil;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;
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
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Login with various login method..
 */
public class LoginActivityNew extends AppCompatActivity implements OnActionLoginSignUp {

    /**
     * Keys of the request map sent to the backend. EMAIL is also the starting loginSource and the
     * identity value for email login.
     */
    public static final String EMAIL = "email";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String GENDER = "gender";

    /**
     * Request code for the Google sign-in screen. onActivityResult handles Google results only
     * when this code matches, while Facebook's callbackManager receives every result.
     */
    public static final int RC_SIGN_IN = 0;
    public static final String PASSWORD = "password";
    public static final String DEVICE_ID = "device_id";
    public static final String SEGMENT_ID = "segment_id";
    public static final String FCM_ID = "fcm_id";
    public static final String IDENTITY = "identity";
    public static final String PLATFORM = "platform";

    public static final String FACEBOOK_ID = "facebook_id";
    public static final String GOOGLE_ID = "google_id";
    public static final String IMAGE_URL = "profile_pic_url";

    public static final String TAG = "LoginActivity_Old";

    /**
     * Shared by all flows: shown when a flow starts and dismissed on each outcome. It is created
     * in onCreate, so it is null before then.
     */
    public CustomProgressBar progressBar;

    public String deviceId;

    /**
     * Static, so every instance of this activity shares one reference; each onCreate assigns it
     * again.
     */
    public static FirebaseAuth mAuth;
    /**
     * Submits a Google login whenever Firebase reports a signed-in user. It is registered only
     * between onStart and onStop, and is removed early after a successful backend login.
     */
    public FirebaseAuth.AuthStateListener mAuthListener;

    public Context context;
    public CallbackManager callbackManager;
    public LoginButton loginButton;
    public GoogleApiClient mGoogleApiClient;
    public String screenName = "Login Screen";
    public Context appContext;
    /**
     * Method tag reported in analytics events. The Google and Facebook flows set it to "google" or
     * "facebook", while loginEmail and registerEmail never set it and report whatever value is
     * already there.
     */
    public String loginSource = EMAIL;

    /**
     * One request map reused by every login path; each path clears it before filling it, so keys
     * from an earlier method do not carry over.
     */
    public HashMap<String, String> loginParams;
    /**
     * Taken when the activity object is constructed, before onCreate runs.
     */
    public FragmentManager fm = getSupportFragmentManager();
    /**
     * Fragment currently visible in frame_login; loadFragment hides it when switching, and
     * onBackPressed checks its class.
     */
    public Fragment active;
    public FragmentLoginNew fragmentLogin;
    public FragmentSignupNew fragmentSignup;


    public LoginActivityNew() {
        // Allocated once per instance; afterwards it is only cleared, never replaced.
        loginParams = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appContext = getApplicationContext();

        // The layout must exist before loadFragment adds fragments into frame_login.
        setContentView(R.layout.activity_login_new);
        progressBar = new CustomProgressBar(context, "Loading...");
        fragmentLogin = new FragmentLoginNew();
        fragmentSignup = new FragmentSignupNew();
        loadFragment(fragmentLogin);

        deviceId = Utils.getDeviceId();
        callbackManager = CallbackManager.Factory.create();
        // Stored in a shared static so every request map can include it; Firebase returns null
        // here if no token has been generated yet.
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();

        // The ID token requested below is what firebaseAuthWithGoogle turns into a Firebase
        // credential.
        mAuth = FirebaseAuth.getInstance();
        // [START config_signin]
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // [END config_signin]

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, result -> {
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // loginGoogle signs out only when this client reports isConnected, so the connection is
        // opened up front.
        mGoogleApiClient.connect();


        // [START auth_state_listener]
        mAuthListener = firebaseAuth -> {
            // Firebase calls this once when the listener is attached and again on each sign-in
            // change. A Firebase user who is still signed in therefore starts a backend login as
            // soon as onStart runs.
            FirebaseUser user = firebaseAuth.getCurrentUser();

            if (user != null) {
                String userName = user.getDisplayName();
                String userEmail = user.getEmail();
                Uri imageUrl = user.getPhotoUrl();

                if (!isFinishing()) {
                    progressBar.dismiss();
                }

                // Google gives no password, last name or gender, so these go in as empty strings,
                // and the full display name fills the first-name field.
                loginParams.clear();
                loginParams.put(EMAIL, userEmail);
                loginParams.put(PASSWORD, "");
                loginParams.put(FIRST_NAME, userName);
                loginParams.put(LAST_NAME, "");
                loginParams.put(GENDER, "");
                loginParams.put(IDENTITY, "google");
                // String.valueOf turns a missing photo Uri into the text "null", not an absent
                // value.
                loginParams.put(IMAGE_URL, String.valueOf(imageUrl));
                // The Firebase user id is sent under the google_id key.
                loginParams.put(GOOGLE_ID, user.getUid());
                loginParams.put(DEVICE_ID, deviceId);
                loginParams.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
                loginParams.put(FCM_ID, Appconstants.FCM_ID);
                loginParams.put(PLATFORM, "android");

                // Without network the login type is not saved, and only a toast is shown.
                if (Utils.isNetworkAvailable(context)) {
                    PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "google").apply();
                    loginSource = "google";
                    MoEngageUtil.actionLogin("Login", loginSource, "Failed", "Api called");
                    callLogin(loginParams);
                } else {
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }

                    loginSource = "google";
                    MoEngageUtil.actionLogin("Login", loginSource, "Failed", "Api not called because of no internet");

                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

                // User is signed in
            }
        };
        // [END auth_state_listener]
    }


    /**
     * Shows one fragment in frame_login, using its class name as the tag. A class not seen before
     * is added and the active one hidden; a class already added is found by tag, and that existing
     * instance is shown. Example: with login active, a first request for signup hides login, adds
     * signup and makes it active; going back finds login by tag, hides signup and shows login.
     */
    public void loadFragment(Fragment fragment) {
        try {
            String backstateName = fragment.getClass().getName();
            Fragment currentFragment = fm.findFragmentByTag(backstateName);

            if (currentFragment == null) {
                if (active != null) {
                    fm.beginTransaction()
                            .hide(active)
                            .add(R.id.frame_login, fragment, backstateName)
                            .commitAllowingStateLoss();
                } else {
                    fm.beginTransaction().add(R.id.frame_login, fragment, backstateName).commitAllowingStateLoss();
                }

                // Tracks the instance actually in the manager, so a later hide acts on the right
                // fragment.
                active = fragment;

            } else {
                fm.beginTransaction().hide(active).show(currentFragment).commitAllowingStateLoss();
                active = currentFragment;
            }
            // Runs the commit at once, so the next findFragmentByTag sees the new fragment;
            // otherwise two quick calls could add the same class twice.
            fm.executePendingTransactions();
        } catch (Exception e) {
            // Any failure is swallowed; if it happens before the assignment, active keeps its old
            // value.
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Attaching the listener makes Firebase call it at once with the current user, if there is
        // one.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }


    // OnActionLoginSignUp implementation
    @Override
    public void loginEmail(String email, String password) {
        // Builds a smaller map than the social flows: no names, gender or provider id, and the
        // identity is "email".
        if (progressBar != null)
            progressBar.show();

        loginParams.clear();
        loginParams.put(EMAIL, email);
        loginParams.put(PASSWORD, password);
        loginParams.put(IDENTITY, EMAIL);
        loginParams.put(DEVICE_ID, deviceId);
        loginParams.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
        loginParams.put(FCM_ID, Appconstants.FCM_ID);
        loginParams.put(PLATFORM, "android");

        if (Utils.isNetworkAvailable(context)) {
            // The login type is saved before the call, so it stays set even if the backend rejects
            // the login.
            PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", EMAIL).apply();
            callLogin(loginParams);
        } else {
            if (progressBar != null)
                progressBar.dismiss();

            Utils.sendEventGA(screenName, "Login via Email", "No Internet");
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void loginFacebook() {
        if (progressBar != null)
            progressBar.show();

        // Starts Facebook login by creating a LoginButton that is never placed in a layout and
        // clicking it in code. The result comes back through onActivityResult into
        // callbackManager, which calls the callback registered here.
        loginButton = new LoginButton(this);
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After Facebook succeeds, a Graph "me" request fetches profile fields in the
                // background; only its completion fills the map and calls callLogin.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject data, GraphResponse response) {
                                if (data != null) {
                                    String userId = data.optString("id");
                                    loginParams.clear();

                                    // optString never returns null, but it gives the text "null"
                                    // for a JSON null; both the missing key and that text lead to
                                    // the fallback.
                                    if (data.has("email") && data.optString("email") != null && !data.optString("email").equals("null")) {
                                        loginParams.put(EMAIL, data.optString("email"));
                                    } else {
                                        String email= data.optString("first_name")+userId+"@facebook.com";
                                        loginParams.put(EMAIL, email);
                                    }

                                    loginParams.put(FIRST_NAME, data.optString("first_name"));
                                    loginParams.put(LAST_NAME, data.optString("last_name"));
                                    loginParams.put(GENDER, data.optString("gender"));
                                    loginParams.put(PASSWORD, "");
                                    loginParams.put(IDENTITY, "facebook");
                                    loginParams.put(FACEBOOK_ID, data.optString("id"));
                                    loginParams.put(DEVICE_ID, deviceId);
                                    loginParams.put(SEGMENT_ID, Appconstants.SEGMENT_ID);
                                    loginParams.put(FCM_ID, Appconstants.FCM_ID);
                                    loginParams.put(PLATFORM, "android");

                                    if (Utils.isNetworkAvailable(context)) {
                                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "facebook").apply();
                                        loginSource = "facebook";
                                        callLogin(loginParams);
                                        // The event is logged after the call is queued, before any
                                        // reply arrives.
                                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", "internal Api called");
                                    } else {
                                        if (progressBar != null) {
                                            progressBar.dismiss();
                                        }
                                        loginSource = "facebook";
                                        MoEngageUtil.actionLogin("Login", loginSource, "Failed", "Api not called because no internet");
                                        Utils.sendEventGA(screenName, "Login via Facebook", "Error : No Internet");
                                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    // A null data object means the Graph request returned no
                                    // profile.
                                    if (progressBar != null) {
                                        progressBar.dismiss();
                                    }

                                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                progressBar.dismiss();
                loginSource = "facebook";
                MoEngageUtil.actionLogin("Login", loginSource, "Cancelled", "onCancel Called");
                Utils.sendEventGA(screenName, "Login via Facebook", "Cancelled");

                Toast.makeText(getApplicationContext(), "Cancel",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                progressBar.dismiss();
                loginSource = "facebook";
                MoEngageUtil.actionLogin("Login", loginSource, "Failed", exception.getMessage());
                Utils.sendEventGA(screenName, "Login via Facebook", "Error : " + exception.getMessage());

                Toast.makeText(getApplicationContext(), "Error",
                        Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
            }
        });

        // Fires the button's click handler, which opens the Facebook login flow.
        loginButton.callOnClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook callback manager first, so Facebook can handle its own
        // request code; Google is handled only under RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null or unsuccessful result covers cancellation and errors alike, and both show
            // the same generic toast.
            if (result != null && result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                Utils.sendEventGA(screenName, "Login via Google", "Success");
                GoogleSignInAccount account = result.getSignInAccount();

                if (account != null) {
                    // Goes on to Firebase; the backend login happens later, in the auth state
                    // listener.
                    firebaseAuthWithGoogle(account);
                } else {
                    progressBar.dismiss();
                    Utils.sendEventGA(screenName, "Login via Google", "Error : Authentication failed");
                    Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                progressBar.dismiss();
                Toast.makeText(this, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void loginGoogle() {
        if (progressBar != null)
            progressBar.show();

        if (Utils.isNetworkAvailable(context)) {

            // Signs out of the Google client first, so the account chooser is shown and the last
            // account is not reused silently. The step is skipped when the client is not
            // connected.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            }

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            // The chosen account comes back in onActivityResult under RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            if (progressBar != null)
                progressBar.dismiss();

            Utils.sendEventGA(screenName, "Lgin via Google", "Error : No Internet");
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void registerEmail(HashMap<String, String> params) {
        if (progressBar != null)
            progressBar.show();

        // Sends the signup fragment's map as it is. Status 201 shows a success dialog, 202 shows
        // the server's first error message, and any other code or an empty body is only logged. In
        // every case the progress bar is dismissed first.
        PostApiClient.get().createNewUser(params, "1.4.4").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseFailure(int statusCode, String errorMsg) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }

                MoEngageUtil.actionLogin("Register", loginSource, "Failed", errorMsg);
                Utils.sendEventGA(screenName, "Register via Email", "Error : " + errorMsg);
                Toast.makeText(LoginActivityNew.this, "Sign Up failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseSuccess(Response<Login> response) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }

                if (response.body() != null) {
                    if (response.body().status_code == 201) {
                        singleMessageDialog(LoginActivityNew.this, getString(R.string.str_success_registration));
                        Utils.sendEventGA(screenName, "Register via Email", "Success");
                        MoEngageUtil.setUserAttributes(getApplicationContext());
                        MoEngageUtil.actionLogin("Register", loginSource, "Success", "");
                        FirebaseAnalyticsUtil.actionSignUp(loginSource);
                    } else if (response.body().status_code == 202) {
                        // Expects the server to send at least one error message with a 202.
                        Utils.singleBtnMsgDialog(LoginActivityNew.this, response.body().error_messages[0]);
                        MoEngageUtil.actionLogin("Register", loginSource, "Failed", "response status_code " + response.body().status_code);
                        Utils.sendEventGA(screenName, "Register via Email", "Error : " + response.body().error_messages[0]);
                    } else {

                        MoEngageUtil.actionLogin("Register", loginSource, "Failed", "response status_code " + response.body().status_code);
                    }
                } else {
                    MoEngageUtil.actionLogin("Register", loginSource, "Failed", "response status_code response body null");
                }
            }
        });

    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        if (!isFinishing())
            progressBar.show();

        // Only the Google ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // On success nothing more happens here: the auth state listener sees the new Firebase user
        // and calls callLogin. On failure the user sees a toast. In both cases this callback
        // dismisses the progress bar, which callLogin then shows again.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    // If sign in fails, display a message to the user. If sign in succeeds
                    // the auth state listener will be notified and logic to handle the
                    // signed in user can be handled in the listener.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "signInWithCredential", task.getException());
                        Toast.makeText(LoginActivityNew.this, "Authentication failed.",
                                Toast.LENGTH_SHORT).show();
                        Utils.sendEventGA(screenName, "Login via Google", "Authentication failed");
                    }
                    if (!isFinishing()) {
                        progressBar.dismiss();
                    }
                });

    }


    @Override
    public void onBackPressed() {
        // On the login fragment, back leaves the activity; on any other fragment it returns to
        // login. Fragments are compared by class name.
        if (active != null && active.getClass().getName().equals(FragmentLoginNew.class.getName())) {
            super.onBackPressed();
        } else {
            if (fragmentLogin == null)
                fragmentLogin = new FragmentLoginNew();
            loadFragment(fragmentLogin);
        }
    }


    //API CALL LOGIN FROM HERE
    private void callLogin(HashMap<String, String> loginParams) {
        // Single backend login endpoint for all three methods. Success needs a non-null body,
        // error false and status_code 200; only then is the session saved and HomeScreen opened.
        if (!isFinishing()) {
            progressBar.show();
        }
        PostApiClient.get().login(loginParams, "1.4.4").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseFailure(int statusCode, String errorMsg) {
                MoEngageUtil.actionLogin("Login", loginSource, "Failed", errorMsg);
                Utils.sendEventGA(screenName, "Login via " + loginSource, "Error : " + errorMsg);
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                // Logs out of Facebook after any failed call, whatever the source, so the next
                // Facebook attempt starts with no session.
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseSuccess(Response<Login> response) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }

                Login loginResponse = response.body();
                if (loginResponse != null) {
                    // The error flag is checked before the status code, and the first message in
                    // error_messages is shown.
                    if (loginResponse.error) {
                        Utils.singleBtnMsgDialog(LoginActivityNew.this, loginResponse.error_messages[0]);
                    } else {

                        if (loginResponse.status_code == 200) {
                            Utils.sendEventGA(screenName, "Login via " + loginSource, "Success");

                            ResponseData data = loginResponse.data;

                            // The auth token and the login_first_time flag are written to shared
                            // preferences for later screens to read.
                            PPSharedPreference.getInstance().getSharedPreferences().edit().putString("auth_token", data.token).apply();
                            PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("login_first_time", true).apply();

                            SingletonUserInfo.getInstance().setUserDetails(data.customer);

                            // Local tables are rewritten before HomeScreen starts, so it reads
                            // this user's likes and purchases.
                            saveDataIntoDB(data);

                            try {
                                // Removing the listener stops a Firebase state change during
                                // shutdown from starting a second login.
                                if (mAuthListener != null)
                                    mAuth.removeAuthStateListener(mAuthListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent(LoginActivityNew.this, HomeScreen.class);
                            // Clears the activities above HomeScreen and starts it as a new task,
                            // so back does not return to login.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clean all activity
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Add new Flag to start new Activity
                            startActivity(intent);
                            MoEngageUtil.setUserAttributes(appContext);
                            MoEngageUtil.actionLogin("Login", loginSource, "Success", "");
                            FirebaseAnalyticsUtil.actionLogin(loginSource);
                            finish();

                        } else {
                            // A non-200 reply without the error flag is only logged; the user sees
                            // no message.
                            MoEngageUtil.actionLogin("Login", loginSource, "Failed", "response status_code " + loginResponse.status_code);
                        }
                    }
                } else {

                    MoEngageUtil.actionLogin("Login", loginSource, "Failed", "response status_code response body null");
                    Utils.sendEventGA(screenName, "Login via " + loginSource, "Error : " + response.message());
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Replaces the local copies of the server's id lists. Each table is cleared, then one row is
     * inserted. The like and purchase lists are stored as JSON text through Gson, so a numeric
     * list such as [5, 9] is kept as the text "[5,9]".
     */
    private void saveDataIntoDB(ResponseData data) {
        Gson gson = new Gson();
        String likeContentIds = gson.toJson(data.metaids.like_content_ids);
        String purchaseContentIds = gson.toJson(data.metaids.purchase_content_ids);

        // The numeric ids here match those passed to insertData below, so each table is emptied
        // before its single new row is inserted.
        SqliteDBHandler.getInstance().deleteAllData(1);
        SqliteDBHandler.getInstance().deleteAllData(2);

        Likes likes = new Likes();
        likes.setLike_content_ids(likeContentIds);
        SqliteDBHandler.getInstance().insertData(1, likes);

        Purchases purchases = new Purchases();
        purchases.setPurchase_content_ids(purchaseContentIds);
        SqliteDBHandler.getInstance().insertData(2, purchases);

        //SAVE STICKER PURCHASE DATA
        SqliteDBHandler.getInstance().deleteAllData(14);

        // purchase_stickers is passed to Stickers as it is, without a Gson conversion.
        String purchaseStickers = data.metaids.purchase_stickers;
        Stickers stickerTable = new Stickers(purchaseStickers);
        SqliteDBHandler.getInstance().insertData(14, stickerTable);

        // Coins are turned into text by joining them to an empty string; the wallet is left
        // untouched when coinsxp is absent.
        if (data.coinsxp != null) {
            SingletonUserInfo.getInstance().setUpWalletBalance(data.coinsxp.coins + "");
        }

    }


    /**
     * Reuses the feedback layout as a full-screen message box with the title set to "Message".
     * Tapping outside only closes the dialog.
     */
    private void singleMessageDialog(Context context, String desc) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView txtTitle = dialog.findViewById(R.id.get_feedback);
        txtTitle.setText("Message");
        txtTitle.setTextSize(20);

        TextView txtMsg = dialog.findViewById(R.id.tv_descrip);
        txtMsg.setText(desc);

        // Done button click listener.
        dialog.findViewById(R.id.btn_done).setBackgroundResource(R.drawable.green_bg_box);
        // Done starts a fresh LoginActivityNew and finishes this one, so the user lands on the
        // login fragment after registering.
        dialog.findViewById(R.id.btn_done).setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(LoginActivityNew.this, LoginActivityNew.class));
            finish();

        });

    }


}
