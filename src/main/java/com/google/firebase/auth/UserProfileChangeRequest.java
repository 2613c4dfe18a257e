/*
 * Describes an edit to a user's display name and photo, where each item can be set to a new value,
 * marked for removal, or left alone. The request is carried as a safe parcel. The Builder records
 * a null argument as a removal flag and a non-null one as a new value, and build converts the
 * photo Uri to a string for the constructor. The constructor parses that string back into
 * photoUri, which is not a parcel field and so is rebuilt on every read. Id 1 is reserved.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import unnamed.UserProfileChangeRequestCreator;
import unnamed.SafeParcelWriter;

@SafeParcelable.Class(creator = "UserProfileChangeRequestCreator")
@SafeParcelable.Reserved({1})
public class UserProfileChangeRequest extends AbstractSafeParcelable {
    @SafeParcelable.Field(getter = "getDisplayName", id = 2)
    public String displayName;
    @SafeParcelable.Field(getter = "getPhotoUrl", id = 3)
    public String photoUrl;
    @SafeParcelable.Field(getter = "shouldRemoveDisplayName", id = 4)
    public boolean removeDisplayName;
    @SafeParcelable.Field(getter = "shouldRemovePhotoUri", id = 5)
    public boolean removePhotoUri;
    // Derived in the constructor from photoUrl; stays null when photoUrl is null or empty.
    public Uri photoUri;

    public static final Parcelable.Creator<UserProfileChangeRequest> CREATOR
            = new UserProfileChangeRequestCreator();

    @SafeParcelable.Constructor
    public UserProfileChangeRequest(
            @SafeParcelable.Param(id = 2) String displayName,
            @SafeParcelable.Param(id = 3) String photoUrl,
            @SafeParcelable.Param(id = 4) boolean removeDisplayName,
            @SafeParcelable.Param(id = 5) boolean removePhotoUri
    ) {
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.removeDisplayName = removeDisplayName;
        this.removePhotoUri = removePhotoUri;
        // Example: photoUrl "" or null gives photoUri null, while any non-empty string is handed
        // to Uri.parse.
        this.photoUri = TextUtils.isEmpty(this.photoUrl) ? null : Uri.parse(this.photoUrl);
    }

    @Nullable
    public String getDisplayName() {
        return this.displayName;
    }

    public final String getPhotoUrl() {
        return this.photoUrl;
    }

    @Nullable
    public Uri getPhotoUri() {
        return this.photoUri;
    }

    public final boolean shouldRemoveDisplayName() {
        return this.removeDisplayName;
    }

    public final boolean shouldRemovePhotoUri() {
        return this.removePhotoUri;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes ids 2 to 5 to match the annotations; photoUri is left out because the constructor
        // rebuilds it from photoUrl.
        int end = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 2, getDisplayName(), false);
        SafeParcelWriter.writeString(out, 3, getPhotoUrl(), false);
        SafeParcelWriter.writeBoolean(out, 4, shouldRemoveDisplayName());
        SafeParcelWriter.writeBoolean(out, 5, shouldRemovePhotoUri());
        SafeParcelWriter.finishObjectHeader(out,  end);
    }

    public static class Builder {
        public String displayName;
        public Uri photoUri;
        public boolean removeDisplayName;
        public boolean removePhotoUri;

        public Builder setDisplayName(@Nullable String displayName) {
            // A null name only raises the removal flag and leaves displayName as it was. A later
            // non-null call does not clear the flag, so setDisplayName(null) then
            // setDisplayName("x") yields displayName "x" with removeDisplayName true.
            if (displayName == null)
                this.removeDisplayName = true;
            else
                this.displayName = displayName;
            return this;
        }

        public Builder setPhotoUri(@Nullable Uri uri) {
            // Same pattern as setDisplayName: null only raises removePhotoUri, and a later
            // non-null Uri is stored without clearing that flag.
            if (uri == null)
                this.removePhotoUri = true;
            else
                this.photoUri = uri;
            return this;
        }

        public UserProfileChangeRequest build() {
            // The Uri is flattened with toString; if none was set, photoUrl is null and the
            // constructor leaves photoUri null as well.
            return new UserProfileChangeRequest(this.displayName, this.photoUri == null ? null : this.photoUri.toString(), this.removeDisplayName, this.removePhotoUri);
        }
    }
}
