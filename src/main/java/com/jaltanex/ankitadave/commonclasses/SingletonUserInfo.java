/*
 * Keeps the signed-in user's state in the shared preferences file. It holds the auth token, the
 * user record and the artist config as Gson JSON, along with the wallet balance, the verification
 * flags and the bucket list. Nothing is cached in this object: every getter reads and parses the
 * preferences again, so a change from any writer is seen at once. PPSharedPreference.initialize
 * must run first, because every call goes through its instance.
 */
package com.jaltanex.ankitadave.commonclasses;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltanex.ankitadave.models.ArtistConfig;
import com.jaltanex.ankitadave.models.BucketDetails;
import com.jaltanex.ankitadave.models.UserData;

import java.util.List;

/**
 * The signed-in user, kept in the app's preferences so that it outlives the process.
 */
public class SingletonUserInfo {
    /**
     * Created eagerly; it holds only a Gson, so it needs no context.
     */
    private static final SingletonUserInfo instance = new SingletonUserInfo();
    private final Gson gson = new Gson();

    public static SingletonUserInfo getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PPSharedPreference.getInstance().getSharedPreferences();
    }

    public String getUserToken() {
        // Defaults to an empty string when no token is stored, which isUserLoggedIn reads as
        // signed out.
        return prefs().getString("auth_token", "");
    }

    public boolean isUserLoggedIn() {
        return !TextUtils.isEmpty(getUserToken());
    }

    public UserData getUserDetails() {
        // Gson returns null for a null string, so this is null when no user has been stored.
        return gson.fromJson(prefs().getString("user_details", null), UserData.class);
    }

    public void setUserDetails(UserData userDetails) {
        // Writes the user and its mobile-verified flag in one edit so they stay in step; a null
        // user stores the JSON "null" and sets the flag to false.
        prefs().edit().putString("user_details", gson.toJson(userDetails))
                .putBoolean("mobile_verified", userDetails != null && userDetails.mobile_verified).apply();
    }

    /**
     * Signs the user out on this device.
     */
    public void clearUserDetails() {
        // The wallet balance, artist config and bucket list stay in place; only the user, the
        // token and the verification flags are removed.
        prefs().edit().remove("user_details").remove("auth_token").remove("mobile_verified").remove("email_verified").apply();
    }

    public String getWalletBalance() {
        return prefs().getString("wallet_balance", "0");
    }

    public void setUpWalletBalance(String balance) {
        prefs().edit().putString("wallet_balance", balance).apply();
    }

    /**
     * A user who signed up with email and password.
     */
    public boolean isCustomerEPU() {
        UserData user = getUserDetails();
        return isUserLoggedIn() && user != null && "email".equals(user.identity);
    }

    /**
     * The artist's own people, whose screens may be recorded.
     */
    public boolean isInternalUser() {
        UserData user = getUserDetails();
        return user != null && "internal".equals(user.status);
    }

    public boolean getIsMobileVerified() {
        return prefs().getBoolean("mobile_verified", false);
    }

    public void setIsMobileVerified(boolean verified) {
        prefs().edit().putBoolean("mobile_verified", verified).apply();
    }

    public void setIsEmailVerified(boolean verified) {
        prefs().edit().putBoolean("email_verified", verified).apply();
    }

    public void setArtistConfigDetails(ArtistConfig artistConfig) {
        prefs().edit().putString("artist_config", gson.toJson(artistConfig)).apply();
    }

    private ArtistConfig artistConfig() {
        ArtistConfig config = gson.fromJson(prefs().getString("artist_config", null), ArtistConfig.class);
        // Falls back to an empty config so the URL getters below never receive a null object;
        // their orEmpty call then turns a missing URL into an empty string.
        return config == null ? new ArtistConfig() : config;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String faqUrl() {
        return orEmpty(artistConfig().faq_url);
    }

    public String termsAndConditionsUrl() {
        return orEmpty(artistConfig().terms_conditions_url);
    }

    public String privacyPolicyUrl() {
        return orEmpty(artistConfig().privacy_policy_url);
    }

    public String communityGuidelineUrl() {
        return orEmpty(artistConfig().community_guideline_url);
    }

    public String copyrightPolicyUrl() {
        return orEmpty(artistConfig().copyright_policy_url);
    }

    public String dataRetentionPolicy() {
        return orEmpty(artistConfig().data_retention_policy_url);
    }

    public List<BucketDetails> getBucketDataList() {
        // The TypeToken keeps the element type at runtime, so Gson builds BucketDetails objects
        // rather than maps; the result is null when no list is stored.
        return gson.fromJson(prefs().getString("bucket_list", null), new TypeToken<List<BucketDetails>>() {
        }.getType());
    }

    public void setBucketDataList(List<BucketDetails> buckets) {
        prefs().edit().putString("bucket_list", gson.toJson(buckets)).apply();
    }

    public boolean bucketExists(String code) {
        List<BucketDetails> buckets = getBucketDataList();
        if (buckets != null) {
            for (BucketDetails bucket : buckets) {
                // The match is exact and case-sensitive, and the first hit ends the scan.
                if (bucket.code.equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }
}
