package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;

/**
 * Clears the sign-in cache, forwards the status to the task source and optionally disconnects the client.
 */
public final class StatusResultCallback2 implements ResultCallback4 {

    public final ClientConnector owner;
    public final TaskSource taskSource;
    public final boolean releaseAfter;
    public final ApiClient connection;

    public StatusResultCallback2(final ClientConnector owner, final TaskSource taskSource, final boolean releaseAfter, final ApiClient connection) {
        this.owner = owner;
        this.taskSource = taskSource;
        this.releaseAfter = releaseAfter;
        this.connection = connection;
    }

    @Override
    public final void onResult(@NonNull final Result result) {
        // The cast assumes every result delivered here is a Status; any other Result type throws
        // ClassCastException.
        final Status status = (Status)result;
        // The cache is cleared before the status is checked, so it happens whatever the outcome.
        SignInCache.getInstance(ClientConnector.getContext(this.owner)).clear();
        if (status.lb() && this.owner.isConnected()) {
            this.owner.reconnect();
        }
        // The task source receives the status after any reconnect and before the optional
        // disconnect.
        this.taskSource.setResult(status);
        if (this.releaseAfter) {
            this.connection.disconnect();
        }
    }
}
