// Stand-in for Firebase Auth (not served): what a signed-in user gives of one identity.
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getEmail();

    String getDisplayName();
}
