/*
 * A remote device with an id and name whose version queries and installs return futures that can
 * notify a listener when done.
 */
package unnamed;

import java.util.concurrent.Future;

public interface MediaDevice {
    public static final String PACKAGE_NOT_INSTALLED = "PACKAGE_NOT_INSTALLED";

    public interface AsyncFuture<T> extends Future<T> {
        void addListener(FutureListener<T> futureListener);
    }

    public interface FutureListener<T> {
        void futureIsNow(Future<T> future);
    }

    String getId();

    AsyncFuture<String> getVersionName(String str);

    AsyncFuture<Void> install(String str);

    String getName();
}
