// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the intent that opens the
// account chooser. Nothing is kept signed in, so signing out has nothing to do.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }

    public void signOut() {
    }
}
