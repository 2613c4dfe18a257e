/*
 * Result that pairs a non-null Status with a success flag. Two instances are equal only when both
 * the status and the flag match, and the hash combines the same two values.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

@KeepAnnotation
public class StatusResult implements Result {
    public final Status status;
    public final boolean success;

    @KeepAnnotation
    public StatusResult(Status status, boolean didSucceed) {
        // Rejecting a null status here lets equals and hashCode dereference it without further
        // checks.
        Preconditions.checkNotNull(status, "Status must not be null");

        this.status = status;
        this.success = didSucceed;
    }

    @Override
    @KeepAnnotation
    public Status getStatus() {
        return this.status;
    }

    @KeepAnnotation
    public boolean isSuccess() {
        return this.success;
    }

    @Override
    @KeepAnnotation
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof StatusResult)) {
            return false;
        }

        StatusResult status = (StatusResult) obj;
        return this.status.equals(status.status) && this.success == status.success;
    }

    @Override
    @KeepAnnotation
    public final int hashCode() {
        // Example: a status hash of 10 and success true give (527 + 10) * 31 + 1 = 16648.
        int hash = 527 + status.hashCode();
        return hash * 31 + (success ? 1:0);
    }
}
