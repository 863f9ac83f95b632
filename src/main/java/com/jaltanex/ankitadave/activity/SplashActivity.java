/*
 * Shows a full-screen splash image and, unless the device is rooted, starts startup work and after
 * three seconds routes to login, date-of-birth verification or home. Most startup work is
 * asynchronous: a remote config fetch that can flag maintenance, an artist config request, an
 * hourly device-token refresh, a retry of in-app purchases stored in SQLite, and copying deep-link
 * values from a dynamic link or notification extras into static Appconstants fields for later
 * screens. These steps pass results through Appconstants, SingletonUserInfo and shared preferences
 * rather than return values, and the delayed routing reads that shared state whenever it fires.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.RazrApplication;
import com.jaltanex.ankitadave.commonclasses.Appconstants;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.ParameterFirebase;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.models.Likes;
import com.jaltanex.ankitadave.models.Login;
import com.jaltanex.ankitadave.models.coinpackages.InAppOrderStatus;
import com.jaltanex.ankitadave.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.ankitadave.retrofit.ApiClient;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.BranchUtil;
import com.jaltanex.ankitadave.utils.CustomerUtil;
import com.jaltanex.ankitadave.utils.ImageviewUtils;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.SqliteDBHandler;
import com.jaltanex.ankitadave.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    public final String TAG = "SplashActivity";
    public Context context;
    public ImageView iv_splash;
    /**
     * Created on the main thread, so the delayed routing runnable runs on the UI thread.
     */
    public Handler handler = new Handler();
    public String TOKEN;
    /**
     * Request body for the device-token update, reused and cleared before each fill.
     */
    public HashMap<String, String> TOKENHash = new HashMap<>();
    public String screenName = "Splash Screen";
    /**
     * Request body for a pending-purchase call, cleared and rebuilt for each stored row.
     */
    public HashMap<String, Object> purchaseHashMap = new HashMap<>();
    /**
     * Static, so these outlive the activity instance; they are set just before a purchase request
     * and read back in its callback to delete the matching row and credit the wallet.
     */
    public static String vendorId;
    public static String price;
    /**
     * True while a purchase request is in flight; set before the enqueue and reset in both
     * callbacks.
     */
    public boolean isGetSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash_screen);
        // Must run before the decode below, which sizes the splash bitmap from the dimensions this
        // stores in Appconstants.
        saveDeviceHeightWidth();
        iv_splash = findViewById(R.id.iv_splash);
        iv_splash.setImageBitmap(ImageviewUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.img_splash, Appconstants.deviceWidth, Appconstants.deviceHeight));
        context = this;
        // A rooted device only gets a dialog that finishes the activity; no setup runs and no
        // routing is scheduled.
        if (Utils.isDeviceRooted()) {
            Utils.SingleButtonDialogWithFinish(this, "Message", "This application will not work on rooted device, try to install in other device.", false);
        } else {
            setUpMethodcalls();
        }
    }

    @Override
    public void onDestroy() {
        // A splash left before its delay opens no further screen.
        handler.removeCallbacksAndMessages(null);
        if (iv_splash != null) {
            iv_splash.setImageDrawable(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, not only on first creation.
        BranchUtil.getInstance().initSession(SplashActivity.this);
    }

    public void saveDeviceHeightWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Appconstants.deviceHeight = displaymetrics.heightPixels;
        Appconstants.deviceWidth = displaymetrics.widthPixels;
    }

    private void setUpMethodcalls() {
        // An empty default means no stored session, so the length test below skips user stats and
        // the purchase retry.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        Utils.setHardCodeInitializeValues(context);
        // The token can still be null here if none has been generated yet; getSegmentId checks for
        // that before sending it.
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();

        // Both calls only enqueue work and return at once; their results land later in callbacks.
        getfirebaseRemoteConfigData();
        getArtistConfig();

        if (TOKEN.length() > 0) {
            CustomerUtil.getUserStats(context, TOKEN);
            checkPurchaseExists();
        }
        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("last_visit_time", true).apply();
        // Refresh the segment id and device token at most once an hour
        if (System.currentTimeMillis() - PPSharedPreference.getInstance().getSharedPreferences().getLong("last_login_time", 0) > 3600000L) {
            getSegmentId();
        }

        // The dynamic-link listener runs after this method returns, while getNotificationData
        // reads extras immediately, so a resolved dynamic link overwrites DeepLink and Field_Id
        // taken from notification extras.
        getFirebaseDynamicLinkData();
        getNotificationData();

        // Routing fires after 3000 ms whether or not the asynchronous calls above have finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    // Reads whichever config is active at that moment; if the fetch has not
                    // completed within the delay, the previously activated value decides. When the
                    // flag is true a logged-in user gets no navigation and stays on the splash.
                    if (!RazrApplication.mFirebaseRemoteConfig.getBoolean("isServerUnderMaintenance")) {
                        Intent intent;
                        if (SingletonUserInfo.getInstance().getUserDetails() != null && !TextUtils.isEmpty(SingletonUserInfo.getInstance().getUserDetails().dob)) {
                            Utils.setAgeDifference(SingletonUserInfo.getInstance().getUserDetails().dob);
                            // For example, an age of 15 opens ActivityDOBVerification and 16 opens
                            // HomeScreen; missing user details or an empty dob also go to
                            // verification.
                            int age = Utils.ageYearDiffFromCurrent(Utils.getYear(SingletonUserInfo.getInstance().getUserDetails().dob));
                            if (age < 16) {
                                intent = new Intent(SplashActivity.this, ActivityDOBVerification.class);
                            } else {
                                intent = new Intent(SplashActivity.this, HomeScreen.class);
                            }
                        } else {
                            intent = new Intent(SplashActivity.this, ActivityDOBVerification.class);
                        }
                        startActivity(intent);
                        // Finishing removes the splash from the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    }
                } else {
                    Intent intent = new Intent(SplashActivity.this, LoginActivityNew.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3000);
        // Runs immediately during setup, not inside the delayed routing.
        MoEngageUtil.updateDeviceAndAppInfo(getApplicationContext());
    }

    /**
     * last_login_time is stamped before the work below, so the hour-long wait applies even if a
     * later step throws.
     */
    public void getSegmentId() {
        //Segment id
        PPSharedPreference.getInstance().getSharedPreferences().edit().putLong("last_login_time", System.currentTimeMillis()).apply();

        try {
            if (PPSharedPreference.getInstance().getSegmentId() == -1) {
                // Gives a value from 1 to 24; a clock reading of 1000 ms yields 1000 % 24 = 16, so
                // segment 17. It is assigned only while the stored value is -1 and then kept.
                int segmentId = (int) (System.currentTimeMillis() % 24) + 1;
                PPSharedPreference.getInstance().setSegmentId(segmentId);
            }

            Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();
            Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(getApplicationContext()));
            TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
            // Without a token yet, the update is skipped until the next hourly window.
            if (Appconstants.FCM_ID != null) {
                callUpdateDeviceToken(TOKEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callUpdateDeviceToken(String token) {
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();
        Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(getApplicationContext()));
        sendUpdateDeviceToken(token);
    }

    /**
     * Both callbacks ignore their result, so a failed update is only retried on a later hourly
     * refresh.
     */
    private void sendUpdateDeviceToken(String token) {
        TOKENHash.clear();
        TOKENHash.put("platform", "android");
        // Prefixing with an empty string turns a null device id into the text null instead of a
        // null map value.
        TOKENHash.put("device_id", "" + Utils.getDeviceId());
        TOKENHash.put("fcm_id", Appconstants.FCM_ID);
        TOKENHash.put("topic_id", getString(R.string.topic_id));
        PostApiClient.get().updateDeviceToken(token, TOKENHash, "1.4.4")
                .enqueue(new RestCallBack<Likes>() {
                    @Override
                    public void onResponseSuccess(Response<Likes> response) {
                    }

                    @Override
                    public void onResponseFailure(int statusCode, String message) {

                    }
                });
    }

    public void getNotificationData() {
        try {
            // Keys other than deeplink and content_id are ignored, and with no extras the existing
            // Appconstants values stay as they are.
            if (getIntent().getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    if (key.equals("deeplink")) {
                        Appconstants.DeepLink = getIntent().getExtras().getString(key);
                    }
                    if (key.equals("content_id")) {
                        Appconstants.Field_Id = getIntent().getExtras().getString(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivity(Intent i) {
        super.startActivity(i);
        applySlideTransition();
    }

    public void applySlideTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void getFirebaseDynamicLinkData() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // A null result means no dynamic link was found and nothing is changed.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            if (deepLink != null && deepLink.getQuery() != null) {
                                if (deepLink.getQuery().contains("bucket_code")) {
                                    Appconstants.DeepLink = deepLink.getQueryParameter("bucket_code");
                                }
                                if (deepLink.getQuery().contains("content_id")) {
                                    // For a query of bucket_code=music&content_id=42, DeepLink
                                    // becomes music and AudioContentId 42 while Field_Id is
                                    // untouched; any other bucket puts 42 into Field_Id instead.
                                    if (deepLink.getQueryParameter("bucket_code") != null && deepLink.getQueryParameter("bucket_code").equals("music")) {
                                        Appconstants.AudioContentId = deepLink.getQueryParameter("content_id");
                                    } else {
                                        Appconstants.Field_Id = deepLink.getQueryParameter("content_id");
                                    }
                                }
                                if (deepLink.getQuery().contains("CAPTION_ALBUM")) {
                                    Appconstants.AlbumCaption = deepLink.getQueryParameter("CAPTION_ALBUM");
                                }
                                if (deepLink.getQuery().contains("TITLE_ALBUM")) {
                                    Appconstants.AlbumTitle = deepLink.getQueryParameter("TITLE_ALBUM");
                                }
                                if (deepLink.getQuery().contains("DATE_ALBUM")) {
                                    Appconstants.AlbumDate = deepLink.getQueryParameter("DATE_ALBUM");
                                }
                                if (deepLink.getQuery().contains("COVER_ALBUM")) {
                                    Appconstants.AlbumCover = deepLink.getQueryParameter("COVER_ALBUM");
                                }
                                if (deepLink.getQuery().contains("COUNT_ALBUM")) {
                                    Appconstants.AlbumCount = deepLink.getQueryParameter("COUNT_ALBUM");
                                }

                                if (deepLink.getQuery().contains("PARENT_ID")) {
                                    Appconstants.Parent_Id = deepLink.getQueryParameter("PARENT_ID");
                                }
                                if (deepLink.getQuery().contains("BUCKET_ID")) {
                                    Appconstants.Bucket_Id = deepLink.getQueryParameter("BUCKET_ID");
                                }
                                // Set for every link carrying content_id, in addition to the music
                                // or Field_Id branch above.
                                if (deepLink.getQuery().contains("content_id")) {
                                    Appconstants.Content_Id = deepLink.getQueryParameter("content_id");
                                }
                            }
                            FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(pendingDynamicLinkData);
                            if (invite != null) {
                                String invitationId = invite.getInvitationId();
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    private void getfirebaseRemoteConfigData() {
        try {
            long cacheExpiration = 3600; // 1 hour in seconds.
            // In developer mode the cache age is zero, so every fetch goes to the server;
            // otherwise values fetched within the last hour are served from cache.
            if (RazrApplication.mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }
            RazrApplication.mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(SplashActivity.this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Once the config is successfully fetched it must be activated before newly fetched
                                // values are returned.
                                RazrApplication.mFirebaseRemoteConfig.activateFetched();
                                // Only shows the dialog; blocking navigation is left to the same
                                // flag check in the delayed routing.
                                if (RazrApplication.mFirebaseRemoteConfig.getBoolean("isServerUnderMaintenance")) {
                                    Utils.showMaintenanceErrorDialog(context, RazrApplication.mFirebaseRemoteConfig.getString("serverMessage"));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The artist's config holds the policy pages' addresses, which the settings and help screens open.
     */
    private void getArtistConfig() {
        ApiClient.get().getConfig("ARTIST_ID_PLACEHOLDER", "android", "1.4.4").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                // Stored only for status 200 with every nested part present; any other response or
                // a failure keeps whatever artist config was set before.
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null && response.body().data.artistconfig != null) {
                    SingletonUserInfo.getInstance().setArtistConfigDetails(response.body().data.artistconfig);
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
            }
        });
    }

    private void checkPurchaseExists() {
        List<InAppPurchasePackageData> purchasePendinglist = SqliteDBHandler.getInstance().readAllData(7);
        // A null or empty list sends nothing.
        if (purchasePendinglist != null && purchasePendinglist.size() > 0) {
            callApiPurchasePending(purchasePendinglist);
        }

    }


    private void callApiPurchasePending(final List<InAppPurchasePackageData> purchasePendinglist) {
        // When offline nothing is sent, and the rows stay in SQLite for a later launch with a
        // stored token.
        if (Utils.isNetworkAvailable(context)) {
            try {
                for (int i = 0; i < purchasePendinglist.size(); i++) {
                    purchaseHashMap.clear();
                    purchaseHashMap.put("package_id", purchasePendinglist.get(i).package_id);
                    purchaseHashMap.put("transaction_price", purchasePendinglist.get(i).transaction_price);
                    purchaseHashMap.put("currency_code", purchasePendinglist.get(i).currency_code);
                    purchaseHashMap.put("vendor_order_id", "" + purchasePendinglist.get(i).vendor_order_id);
                    purchaseHashMap.put("app_package_name", "" + purchasePendinglist.get(i).app_package_name);
                    purchaseHashMap.put("package_sku", "" + purchasePendinglist.get(i).package_sku);
                    purchaseHashMap.put("purchase_key", "" + purchasePendinglist.get(i).purchase_key);
                    purchaseHashMap.put("ser_acc", "dev");

                    // Only one pending purchase is sent at a time
                    if (!isGetSuccess) {
                        isGetSuccess = true;
                        // The loop runs on the main thread and the callback cannot reset the flag
                        // until it ends, so with three stored rows only the first is sent during
                        // this launch.
                        vendorId = purchasePendinglist.get(i).vendor_order_id;
                        price = purchasePendinglist.get(i).transaction_price;
                        PostApiClient.get().purchaseInAppPackage(SingletonUserInfo.getInstance().getUserToken(), purchaseHashMap, "1.4.4")
                                .enqueue(new RestCallBack<InAppOrderStatus>() {
                                    @Override
                                    public void onResponseSuccess(Response<InAppOrderStatus> mImagelist) {
                                        isGetSuccess = false;
                                        if (mImagelist.body() != null) {
                                            if (mImagelist.body().status_code == 200) {
                                                // Only status 200 with valid_transaction equal to 1
                                                // deletes the row and credits coins; any other
                                                // successful response keeps the row for a later
                                                // retry.
                                                if (mImagelist.body().data != null && mImagelist.body().data.valid_transaction == 1) {
                                                    SqliteDBHandler.getInstance().deleteInAppConsumePkgByVendorId(vendorId);
                                                    // An empty balance counts as 0, so a balance of 120
                                                    // with price 30 becomes 150, and an empty balance
                                                    // with price 30 becomes 30.
                                                    SingletonUserInfo.getInstance().setUpWalletBalance("" + (Long.parseLong(!TextUtils.isEmpty(SingletonUserInfo.getInstance().getWalletBalance()) && SingletonUserInfo.getInstance().getWalletBalance().length() > 0 ? SingletonUserInfo.getInstance().getWalletBalance() : "0") + Integer.parseInt(price)));
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onResponseFailure(int statusCode, String message) {
                                        isGetSuccess = false;
                                        // A 400 response deletes the row without crediting coins;
                                        // any other failure keeps it for a later retry.
                                        if (statusCode == 400) {
                                            SqliteDBHandler.getInstance().deleteInAppConsumePkgByVendorId(vendorId);
                                        }
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
