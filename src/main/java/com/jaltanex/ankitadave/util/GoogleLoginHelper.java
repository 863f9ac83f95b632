/*
 * Signs in to Firebase with the ID token of a Google sign-in account by turning it into a Firebase
 * credential. Only a failed sign-in is handled here: it is logged, shown as a toast, reported as
 * an analytics event under the given category, and the caller's progress bar is dismissed. A
 * successful result does nothing in this class. The listener is scoped to the activity, so Play
 * services drops it when the activity stops.
 */
package com.jaltanex.ankitadave.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jaltanex.ankitadave.utils.Utils;
import com.jaltanex.ankitadave.widget.progressbar.CustomProgressBar;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

public class GoogleLoginHelper {

    public void firebaseAuthWithGoogle(GoogleSignInAccount account, FirebaseAuth mAuth, Activity activity, CustomProgressBar progressBar, String GA_USER_ACTION_CATEGORY) {
        String TAG = "LoginSignupActivity";

        // Only the ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(activity.getApplicationContext(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            Utils.sendEventGA(GA_USER_ACTION_CATEGORY, "Login via Google", "Authentication failed");
                            // Dismisses the progress bar only while the activity is not finishing.
                            if (!activity.isFinishing()) {
                                progressBar.dismiss();
                            }
                        }
                    }
                });
    }
}
