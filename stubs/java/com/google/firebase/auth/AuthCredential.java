// Stand-in for Firebase Authentication (see FirebaseAuth): a Google ID token, whose JWT claims name the user.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;

public class AuthCredential {
    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    FirebaseUser toUser() throws Exception {
        JSONObject claims = new JSONObject(new String(Base64.decode(idToken.split("\\.")[1], Base64.URL_SAFE), "UTF-8"));
        String picture = claims.optString("picture", null);
        // The uid is built from the token's subject, unlike Firebase, which issues its own uid.
        return new FirebaseUser("google:" + claims.getString("sub"), claims.optString("name", null),
                claims.optString("email", null), picture == null ? null : Uri.parse(picture));
    }
}
