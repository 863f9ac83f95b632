/*
 * Runs the settings screen: onCreate finds the rows, registers this activity as the click listener
 * for each one and shows or hides the logout and deactivate rows by login state. onClick then
 * branches on the view id. Policy rows open a web view on a URL taken from SingletonUserInfo, the
 * help row starts HelpSupportActivity, and the logout and deactivate rows open dialogs from Utils.
 * The logout path runs callLogOutAPI, then clearLogOutUserData, then clearLogInData, and then a
 * provider sign-out before the login screen opens in a fresh task.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.utils.ImageUtils;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.Utils;
import com.jaltanex.ankitadave.utils.ViewUtils;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.razrcorp.customui.CircleImageView;

public class SettingsActivity extends RazrActivity implements View.OnClickListener {
    public Context context;
    public RelativeLayout dialogCloseLayout;
    public LinearLayout communityGuidelinesLayout,copyrightPolicyLayout,
            privacyPolicyLayout,termsAndConditionsLayout,faqLayout,
            helpSupportLayout, dataRetentionPolicyLayout, logoutLayout;
    /**
     * Typed as plain View because the code only sets its visibility and click listener.
     */
    public View ll_deactivate_account;
    public TextView privacyPolicyText,termsAndConditionsText,
            faqText, helpSupportText,logoutText,versionText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Does only local cleanup and provider sign-out through clearLogOutUserData; no request is
     * sent from this method.
     */
    public void callLogOutAPI(Context context) {
        clearLogOutUserData(context);
    }

    private void clearLogOutUserData(Context context) {
        // Read into the field before Utils.deleteAllData so the branch below uses the value saved
        // at login time. The empty default matches neither keyword and falls to the plain
        // redirect.
        USER_LOGIN_TYPE = PPSharedPreference.getInstance().getSharedPreferences().getString ("login_type", "");
        Utils.deleteAllData();

        clearLogInData(context);

        // Facebook Logout
        if (USER_LOGIN_TYPE.contains("facebook")) {
            LoginManager.getInstance().logOut();

            // Redirect User to Login Page
            goToLoginPage();

        // Google Logout
        } else if (USER_LOGIN_TYPE.contains("google")) {
            // If signOut throws, the trace is printed and goToLoginPage is skipped, so the user
            // stays on this screen although local data is already cleared.
            try {
                FirebaseAuth.getInstance().signOut();

                // Redirect User to Login Page
                goToLoginPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Redirect User to Login Page
            goToLoginPage();
        }
    }

    /**
     * Resets shared user state and the static HomeScreen views so the home screen shows a
     * logged-out user. The name and image views are null-checked because HomeScreen may not have
     * created them yet. The toast shows here, before any provider sign-out, so it appears even
     * when the Google branch later fails.
     */
    private void clearLogInData(Context context) {
        SingletonUserInfo.getInstance().clearUserDetails();
        Toast.makeText(context, "Successfully logged out.", Toast.LENGTH_SHORT).show();

        MoEngageUtil.actionLogOut(context);
        TextView tvUserName = HomeScreen.tvUserName;
        if(tvUserName != null){
            tvUserName.setText("Sign In/ Register");
        }
        // ""+0 gives the text "0" for the XP counter.
        ViewUtils.setText(HomeScreen.tvXpCount, ""+0);
        CircleImageView imgUser = HomeScreen.imgUser;
        if (imgUser != null) {
            ImageUtils.loadDrawableImage(imgUser, R.drawable.user);
        }
        // The wallet balance is stored as the string "0", not a number.
        SingletonUserInfo.getInstance().setUpWalletBalance(String.valueOf(0));
        // Clear Facebook Data
        LoginManager.getInstance().logOut();
    }

    /**
     * Opens the login screen and finishes this activity.
     */
    private void goToLoginPage() {
        Intent navigate = new Intent(this, LoginActivityNew.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back cannot
        // return to screens that still show the old user.
        navigate.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        startActivity(navigate);
        finish();
    }

    /**
     * Stays null until a logout runs; only clearLogOutUserData writes it.
     */
    public String USER_LOGIN_TYPE;


    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_settings);
        this.context = this;
        // Must run before setUpLoginLogOutOptions, which reads logoutLayout; swapping the order
        // would cause a NullPointerException there.
        initViewComponents();
        setUpLoginLogOutOptions();
    }

    public void initViewComponents () {
        communityGuidelinesLayout = findViewById(R.id.nav_ll_ocg);
        copyrightPolicyLayout = findViewById(R.id.nav_ll_cp);
        dataRetentionPolicyLayout = findViewById(R.id.nav_ll_drp);
        dialogCloseLayout = findViewById(R.id.imgDialogClose);
        privacyPolicyText = findViewById(R.id.nav_tv_privacy_policy);
        privacyPolicyLayout = findViewById(R.id.nav_ll_privacy_policy);
        termsAndConditionsText = findViewById(R.id.nav_tv_tac);
        termsAndConditionsLayout = findViewById(R.id.nav_ll_tac);
        faqText = findViewById(R.id.nav_tv_faq);
        faqLayout = findViewById(R.id.nav_ll_faq);
        helpSupportText = findViewById(R.id.nav_tv_help_support);
        helpSupportLayout = findViewById(R.id.nav_ll_help_support);
        logoutText = findViewById(R.id.nav_tv_logout);
        logoutLayout = findViewById(R.id.nav_ll_logout);
        versionText = findViewById(R.id.nav_tv_version);

        ll_deactivate_account = findViewById(R.id.ll_deactivate_account);
        // Only the row layouts get listeners, not the TextViews inside them. A tap on a row
        // reaches onClick with that layout's id.
        dialogCloseLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        termsAndConditionsLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        helpSupportLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        ll_deactivate_account.setOnClickListener(this);
        communityGuidelinesLayout.setOnClickListener(this);
        copyrightPolicyLayout.setOnClickListener(this);
        dataRetentionPolicyLayout.setOnClickListener(this);
        // If user is logged in show deactivate option
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            ll_deactivate_account.setVisibility(View.VISIBLE);
        } else {
            ll_deactivate_account.setVisibility(View.GONE);
        }


        // The version label is a fixed literal, not read from the installed package.
        versionText.setText("v" + "1.4.4.29");

    }

    private void setUpLoginLogOutOptions() {
        try {
            // The same login check as the deactivate row decides whether logout is offered. A
            // logged-out user sees neither row.
            if(SingletonUserInfo.getInstance().isUserLoggedIn()) {
                logoutLayout.setVisibility(View.VISIBLE);
            } else {
                logoutLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Each id here must match a view registered in initViewComponents; a click on any other
        // view falls to default and does nothing.
        switch (view.getId()) {
            case R.id.imgDialogClose:
                onBackPressed();
                break;
            case R.id.nav_ll_faq:
                // Each URL row follows the same pattern: a non-empty URL logs an analytics event
                // and opens a titled web view, and an empty one shows a generic error toast. The
                // getter must not return null, since isEmpty is called on the result directly.
                String faqUrl = SingletonUserInfo.getInstance().faqUrl();
                if(!faqUrl.isEmpty()) {
                    MoEngageUtil.actionClicked("Settings_Screen_FAQ");
                    Utils.openWebView(getApplicationContext(), faqUrl, "FAQ's");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_ll_privacy_policy:
                String privacyPolicyUrl = SingletonUserInfo.getInstance().privacyPolicyUrl();
                if(!privacyPolicyUrl.isEmpty()) {
                    MoEngageUtil.actionClicked("Settings_Screen_Privacy_Policy");
                    Utils.openWebView(getApplicationContext(), privacyPolicyUrl, "Privacy Policy");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;

            // This case has no login check of its own; it relies on the row being hidden (GONE)
            // for logged-out users.
            case R.id.ll_deactivate_account:
                MoEngageUtil.actionClicked("Settings_Screen_Deactivate_Account");
                Utils.showDialogDeactivateAccount(context);
                break;
            case R.id.nav_ll_tac:
                String termsAndConditionsUrl = SingletonUserInfo.getInstance().termsAndConditionsUrl();
                if(!termsAndConditionsUrl.isEmpty()) {
                    MoEngageUtil.actionClicked("Settings_Screen_Terms_And_Condition");
                    Utils.openWebView(getApplicationContext(), termsAndConditionsUrl, "Terms & Conditions");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_ll_ocg:
                String communityGuidelineUrl = SingletonUserInfo.getInstance().communityGuidelineUrl();
                if(!communityGuidelineUrl.isEmpty()) {
                    // The event name mixes a space with underscores, so analytics queries must use
                    // this exact string.
                    MoEngageUtil.actionClicked("Settings_Screen_Community Guidelines");
                    Utils.openWebView(getApplicationContext(), communityGuidelineUrl, "APM Community Guidelines");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_ll_cp:
                String copyrightPolicyUrl = SingletonUserInfo.getInstance().copyrightPolicyUrl();
                if(!copyrightPolicyUrl.isEmpty()) {
                    MoEngageUtil.actionClicked("Settings_Screen_Copyright Policy");
                    Utils.openWebView(getApplicationContext(), copyrightPolicyUrl, "Copyright Policy");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_ll_drp:
                String dataRetentionPolicyUrl = SingletonUserInfo.getInstance().dataRetentionPolicy();
                if(!dataRetentionPolicyUrl.isEmpty()) {
                    // The data retention getter is named dataRetentionPolicy, without the Url
                    // suffix the other getters use, but it is handled the same way.
                    MoEngageUtil.actionClicked("Settings_Screen_Data Retention and archiving policy");
                    Utils.openWebView(getApplicationContext(), dataRetentionPolicyUrl, "Data Retention and archiving");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the help screen without finishing this one, so Back returns here.
            case R.id.nav_ll_help_support:
                MoEngageUtil.actionClicked("Settings_Screen_Help_And_Support");
                startActivity(new Intent(context, HelpSupportActivity.class));
                break;
            case R.id.nav_ll_logout:
                MoEngageUtil.actionClicked("Settings_Screen_Logout");
                // Only opens a confirmation dialog with the logout message; nothing is cleared in
                // this case.
                Utils.AlertDialogLogOut(context, getString(R.string.str_logout_msg));
                break;
            default:
                break;
        }
    }
}
