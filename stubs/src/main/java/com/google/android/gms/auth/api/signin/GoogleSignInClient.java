// Stand-in for Google Sign-In's GoogleSignInClient. The sign-in "screen" is an activity result: getSignInIntent()
// gives an Intent with action "com.google.android.gms.auth.SIGN_IN" (no UI behind it) for the caller to start for
// result; the answer goes to GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.pendingOptions = options;
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        // Clears no signed-in account, unlike Play services' signOut.
        return new Task<>(null, null);
    }
}
