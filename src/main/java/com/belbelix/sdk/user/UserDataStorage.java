/*
 * One shared instance keeps the current UserData in a volatile field, so a replacement made on one
 * thread is seen by others. It starts with an instance whose fields are all empty.
 */
package com.belbelix.sdk.user;

import android.support.annotation.NonNull;

/**
 * Holds the process's {@link UserData}; empty until the publisher gives some.
 */
public final class UserDataStorage {

    @NonNull
    public static final UserDataStorage INSTANCE = new UserDataStorage();

    @NonNull
    public volatile UserData userData = new UserData(null, null, null);

    @NonNull
    public static UserDataStorage getInstance() {
        return INSTANCE;
    }

    @NonNull
    public UserData getUserData() {
        return userData;
    }
}
