/*
 * Contract for listing local addresses, testing whether an address belongs to an interface, and
 * registering or unregistering addresses. A factory keeps one process-wide instance, built lazily
 * from an optional delegate. When no delegate is set, or the delegate returns null, the default
 * strategy is used.
 */
package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.concurrent.atomic.AtomicReference;

public interface NetworkAddressStrategy {

    boolean isAddressOnInterface(NetworkInterface networkInterface,
                                 InetAddress inetAddress);

    InetAddress[] getInetAddresses();

    void registerAddress(InetAddress address);

    void unregisterAddress(InetAddress address);

    public static final class Factory {
        /**
         * A delegate set after getInstance has built the instance does not replace it; only later
         * createDefault calls use it.
         */
        public static final AtomicReference<ClassDelegate> delegateHolder = new AtomicReference<>();
        public static volatile NetworkAddressStrategy instance = null;

        public static void setDelegate(ClassDelegate delegate) {
            delegateHolder.set(delegate);
        }

        public static ClassDelegate getDelegate() {
            return delegateHolder.get();
        }

        public static NetworkAddressStrategy createDefault() {
            ClassDelegate delegate = delegateHolder.get();
            NetworkAddressStrategy strategy;
            if (delegate != null) {
                strategy = delegate.create();
            } else {
                strategy = null;
            }

            if (strategy == null) {
                strategy = new DefaultNetworkAddressStrategy();
            }

            return strategy;
        }

        public static NetworkAddressStrategy getInstance() {
            NetworkAddressStrategy strategy = instance;
            if (strategy == null) {
                // Double-checked locking: the volatile field makes the fully built strategy
                // visible to the unlocked read, and the re-check under the lock keeps two threads
                // from both creating one.
                synchronized (NetworkAddressStrategy.Factory.class) {
                    strategy = instance;
                    if (strategy == null) {
                        strategy = createDefault();
                        instance = strategy;
                    }
                }
            }

            return strategy;
        }

        public interface ClassDelegate {
            NetworkAddressStrategy create();
        }
    }

}
