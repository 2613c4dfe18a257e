// Stand-in for Firebase Auth (not served): the identity typed into the sign-in screen, nothing verified.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    public final String uid;
    public final String email;
    public final String displayName;
    public String phoneNumber;
    public Uri photoUrl;
    public final List<UserInfo> providerData = new ArrayList<>();

    public FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }
}
