// Stand-in for Firebase Authentication (not served): a Google credential signs in the user its ID token
// names (the token's claims are read, not verified); listeners hear every change, and once on registration.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Kept in memory only, so it is null after a restart, whereas Firebase persists the signed-in
     * user.
     */
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        main.post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a task that is already complete, with no network call, unlike Firebase.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        try {
            user = credential.toUser();
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed", e));
        }
        setUser(user);
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        setUser(null);
    }

    private void setUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            main.post(() -> listener.onAuthStateChanged(this));
        }
    }
}
