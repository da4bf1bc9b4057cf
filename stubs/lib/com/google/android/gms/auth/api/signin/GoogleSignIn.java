// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the account comes from the
// account chooser's result extras; with no result or no id the sign-in failed as cancelled (12501).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** The String extras of the chooser's result. */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_EMAIL = "email";

    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        GoogleSignInAccount account = id == null ? null
                : new GoogleSignInAccount(id, data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL));
        return new Task<GoogleSignInAccount>() {
            @Override
            public <X extends Throwable> GoogleSignInAccount getResult(Class<X> exceptionType) throws X {
                if (account != null) {
                    return account;
                }
                ApiException failure = new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled");
                if (exceptionType.isInstance(failure)) {
                    throw exceptionType.cast(failure);
                }
                // Other exception types get IllegalStateException here; the real Task.getResult
                // wraps the failure in RuntimeExecutionException.
                throw new IllegalStateException(failure);
            }
        };
    }
}
