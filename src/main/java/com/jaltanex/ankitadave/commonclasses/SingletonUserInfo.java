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
    private static final SingletonUserInfo instance = new SingletonUserInfo();
    private final Gson gson = new Gson();

    public static SingletonUserInfo getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PPSharedPreference.getInstance().getSharedPreferences();
    }

    public String getUserToken() {
        return prefs().getString("auth_token", "");
    }

    public boolean isUserLoggedIn() {
        return !TextUtils.isEmpty(getUserToken());
    }

    public UserData getUserDetails() {
        return gson.fromJson(prefs().getString("user_details", null), UserData.class);
    }

    public void setUserDetails(UserData userDetails) {
        prefs().edit().putString("user_details", gson.toJson(userDetails)).apply();
    }

    public String getWalletBalance() {
        return prefs().getString("wallet_balance", "0");
    }

    public void setUpWalletBalance(String balance) {
        prefs().edit().putString("wallet_balance", balance).apply();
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
        return config == null ? new ArtistConfig() : config;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String termsAndConditionsUrl() {
        return orEmpty(artistConfig().terms_conditions_url);
    }

    public String privacyPolicyUrl() {
        return orEmpty(artistConfig().privacy_policy_url);
    }

    public List<BucketDetails> getBucketDataList() {
        return gson.fromJson(prefs().getString("bucket_list", null), new TypeToken<List<BucketDetails>>() {
        }.getType());
    }
}
