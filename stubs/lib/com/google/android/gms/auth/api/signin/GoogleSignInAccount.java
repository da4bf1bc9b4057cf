// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the account the chooser returned.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

import java.util.Collections;
import java.util.Set;

public final class GoogleSignInAccount {

    private final String mId;
    private final String mDisplayName;
    private final String mEmail;

    GoogleSignInAccount(String id, String displayName, String email) {
        mId = id;
        mDisplayName = displayName;
        mEmail = email;
    }

    public Account getAccount() {
        return mEmail == null ? null : new Account(mEmail, "com.google");
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * Always null here, like the given name and photo; Google Sign-In fills these when the profile
     * is requested.
     */
    public String getFamilyName() {
        return null;
    }

    public String getGivenName() {
        return null;
    }

    public Set<String> getGrantedScopes() {
        return Collections.emptySet();
    }

    public String getId() {
        return mId;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public Set<String> getRequestedScopes() {
        return Collections.emptySet();
    }
}
