/*
 * Base DataSink with fixed defaults: DEFAULT permission for every client, no-op start, stop and
 * reset hooks, null name resolution, disabled, and priority 0. Subclasses must supply
 * createContext and getProcessor.
 */
package unnamed;

import org.apache.thrift.TProcessor;

public abstract class AbstractTransportHandler implements DataSink {
    public static final int NO_FLAGS = 0;

    @Override
    public TransportPermission getTransportPermission(ClientInfo clientInfo) {
        return TransportPermission.DEFAULT;
    }

    @Override
    public void onStart() {
    }

    @Override
    public abstract ServiceDescription createContext();

    @Override
    public String resolveName(String str) {
        return null;
    }

    @Override
    public boolean isEnabled() {
        // Disabled unless a subclass overrides isEnabled.
        return false;
    }

    @Override
    public abstract TProcessor getProcessor();

    @Override
    public void onStop() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public int getPriority() {
        return NO_FLAGS;
    }
}
