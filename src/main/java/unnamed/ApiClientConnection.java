/*
 * Declares the connection contract of an API client: connecting, disconnecting, waiting with a
 * timeout, querying connection state and errors, dumping diagnostics, and running API method
 * objects through execute or enqueueAndExecute.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

public interface ApiClientConnection {
    boolean addListener(CompletionListener completionListener);
    ConnectionResult getConnectionError();
    void signalDisconnect();
    void connect();
    void disconnect();
    ConnectionResult blockingConnect(long timeout, TimeUnit units);
    boolean isConnected();
    boolean isConnecting();
    void onConnectionLost();
    @Nullable
    ConnectionResult getConnectionResult(@NonNull ClientApi<?> api);
    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
    <A extends ClientApi.AnyClient, T extends lO.ApiMethodImpl<? extends dO, A>> T execute(@NonNull T t);
    <A extends ClientApi.AnyClient, R extends dO, T extends lO.ApiMethodImpl<R, A>> T enqueueAndExecute(@NonNull T t);
}
