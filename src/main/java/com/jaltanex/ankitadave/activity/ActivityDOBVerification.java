/*
 * Takes a date of birth from a picker and rejects it on the device when the computed age is below
 * 16. Otherwise the date is sent to the profile update endpoint. On success, the customer returned
 * by the server replaces the shared user details, the age is recorded through Utils, and the home
 * screen replaces this one. Failures on either path are reported to MoEngage and shown to the
 * user, who stays here to pick again.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.Toast;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;
import com.jaltanex.ankitadave.models.Login;
import com.jaltanex.ankitadave.models.UserData;
import com.jaltanex.ankitadave.retrofit.PostApiClient;
import com.jaltanex.ankitadave.retrofit.RestCallBack;
import com.jaltanex.ankitadave.utils.MoEngageUtil;
import com.jaltanex.ankitadave.utils.Utils;
import com.jaltanex.ankitadave.widget.progressbar.CustomProgressBar;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Response;

/**
 * Asks for the date of birth; only users of 16 or more go on to the home screen.
 */
public class ActivityDOBVerification extends RazrActivity {

    private DatePicker dpDob;
    private CustomProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dob_verification);
        progressBar = new CustomProgressBar(this, "Loading...");
        dpDob = findViewById(R.id.dp_dob);
        // The latest date allowed is now, so no birth date after today can be chosen.
        dpDob.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.btn_continue).setOnClickListener(v -> verifyDob());
    }

    private void verifyDob() {
        // DatePicker months run from 0 to 11, hence the +1. Locale.US keeps the digits ASCII, so a
        // picked month index of 2 is sent as 03.
        final String dob = String.format(Locale.US, "%04d-%02d-%02d", dpDob.getYear(), dpDob.getMonth() + 1, dpDob.getDayOfMonth());
        // An under-age user stops here before any network call, and the dialog is the only result.
        if (Utils.ageYearDiffFromCurrent(Utils.getYear(dob)) < 16) {
            MoEngageUtil.actionUserDOBVerification("Failed", "Under 16");
            Utils.singleBtnMsgDialog(this, getString(R.string.msg_dob_under_age));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("dob", dob);
        progressBar.show();
        PostApiClient.get().updateProfile(SingletonUserInfo.getInstance().getUserToken(), params, "1.4.4").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                progressBar.dismiss();
                // The customer saved by the server, not the local dob string, becomes the stored
                // details and the source of the age.
                UserData user = response.body().data.customer;
                SingletonUserInfo.getInstance().setUserDetails(user);
                Utils.setAgeDifference(user.dob);
                MoEngageUtil.actionUserDOBVerification("Success", "");
                startActivity(new Intent(ActivityDOBVerification.this, HomeScreen.class));
                // finish removes this screen, so pressing back from home does not return to the
                // check.
                finish();
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                // The progress bar is dismissed on both outcomes, and the picker stays as it was
                // for another try.
                progressBar.dismiss();
                MoEngageUtil.actionUserDOBVerification("Failed", message);
                Toast.makeText(ActivityDOBVerification.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
