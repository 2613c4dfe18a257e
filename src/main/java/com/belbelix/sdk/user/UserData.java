/*
 * Holds optional targeting facts in final fields; each has method tells whether its value is set,
 * and isEmpty is true only when none is.
 */
package com.belbelix.sdk.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.Gender;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * What the publisher tells about the user, sent with ad requests for targeting.
 */
public final class UserData {

    @Nullable
    public final Date birthday;

    @Nullable
    public final Gender gender;

    @NonNull
    public final Set<String> interests;

    public UserData(@Nullable Date birthday, @Nullable Gender gender, @Nullable Set<String> interests) {
        this.birthday = birthday;
        this.gender = gender;
        // A null set becomes the empty set, so interests is never null and hasInterests needs no
        // null check; a set that is passed in is kept as the same object.
        this.interests = interests == null ? Collections.<String>emptySet() : interests;
    }

    public boolean isEmpty() {
        // An instance whose only content is an empty interests set counts as empty.
        return !hasBirthday() && !hasGender() && !hasInterests();
    }

    public boolean hasBirthday() {
        return birthday != null;
    }

    @Nullable
    public Date getBirthday() {
        return birthday;
    }

    public boolean hasGender() {
        return gender != null;
    }

    @Nullable
    public Gender getGender() {
        return gender;
    }

    public boolean hasInterests() {
        return !interests.isEmpty();
    }

    @NonNull
    public Set<String> getInterests() {
        return interests;
    }
}
