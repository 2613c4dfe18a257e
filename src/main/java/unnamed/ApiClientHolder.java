/*
 * Wraps a client that was built elsewhere so the connection framework can use it instead of
 * building one. The constructor hands the context, API and looper to the parent, keeps the fixed
 * client, callbacks holder, settings and builder, then registers itself with the manager. Later,
 * buildClient wires the manager's connection listener into the callbacks holder and returns that
 * same client, while createConnectionHelper passes the stored settings and builder on to the
 * helper it creates.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

public final class ApiClientHolder<O extends ClientApi.ApiOptions> extends ListenerWrapper<O> {
    public final ClientApi.Client client;
    public final ClientConfig clientSettings;
    public final ClientApi.AbstractClientBuilder<? extends ApiClient, ClientOptions> clientBuilder;
    public final ConnectionCallbacksHolder clientBuilderRegistry;

    public ApiClientHolder(@NonNull Context context, ClientApi<O> client,
                           Looper looper, @NonNull ClientApi.Client clientOptions,
                           @NonNull ConnectionCallbacksHolder clientBuilderRegistry,
                           ClientConfig clientSettings, ClientApi.AbstractClientBuilder<? extends ApiClient, ClientOptions> clientBuilder) {
        super(context, client, looper);
        this.client = clientOptions;
        this.clientBuilderRegistry = clientBuilderRegistry;
        this.clientSettings = clientSettings;
        this.clientBuilder = clientBuilder;
        // apiManager is inherited from the parent; registration comes last so every field of this
        // holder is already assigned when the manager receives it.
        apiManager.register(this);
    }

    @Override
    public final ClientConnectionHelper createConnectionHelper(Context context, Handler handler) {
        return new ClientConnectionHelper(context, handler, this.clientSettings, this.clientBuilder);
    }

    @Override
    public final ClientApi.Client buildClient(Looper looper, ApiManager.ClientConnection<O> listener) {
        // Nothing is built here: the listener is handed to the registry, and every call returns
        // the client given to the constructor.
        this.clientBuilderRegistry.setConnection(listener);
        return this.client;
    }

    public final ClientApi.Client getClient() {
        return this.client;
    }

}
