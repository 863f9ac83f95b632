// Stand-in for Facebook's login dialog: Facebook's sign-in service can't be had here. The SDK's LoginManager
// starts it as com.facebook.FacebookActivity (an activity-alias in the manifest). It asks for the account's
// name and email and answers the SDK as Facebook would: an access token whose text carries the account (for the
// stand-in Graph API of the stand-in server), a cancel, or an error when Facebook would refuse the email.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

public class StandInLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        EditText name = new EditText(this);
        name.setHint("Name");
        EditText email = new EditText(this);
        email.setHint("Email");
        Button logIn = new Button(this);
        logIn.setText("Log In");
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        layout.addView(name);
        layout.addView(email);
        layout.addView(logIn);
        layout.addView(cancel);
        setContentView(layout);
        logIn.setOnClickListener(v -> logIn(name.getText().toString().trim(), email.getText().toString().trim()));
        cancel.setOnClickListener(v -> finish());
    }

    private void logIn(String name, String email) {
        LoginClient.Request request = getIntent().getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        LoginClient.Result result;
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            result = LoginClient.Result.createErrorResult(request, "Invalid email address", null);
        } else {
            try {
                // Facebook picks its own user id. Here the id comes from the email, so one email
                // always maps to one id: the top 64 bits of a name-based UUID with the sign bit
                // cleared, so it is never negative.
                String id = String.valueOf(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
                int space = name.indexOf(' ');
                JSONObject account = new JSONObject().put("id", id).put("name", name).put("email", email)
                        .put("first_name", space < 0 ? name : name.substring(0, space))
                        .put("last_name", space < 0 ? "" : name.substring(space + 1));
                String token = Base64.encodeToString(account.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
                // Every requested permission counts as granted and none as declined, whereas
                // Facebook reports what the user refused.
                AccessToken accessToken = new AccessToken(token, request.getApplicationId(), id, request.getPermissions(), null, null,
                        AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000), new Date(), null);
                result = LoginClient.Result.createTokenResult(request, accessToken);
            } catch (Exception e) {
                result = LoginClient.Result.createErrorResult(request, e.getMessage(), null);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(LoginFragment.RESULT_KEY, result));
        finish();
    }
}
