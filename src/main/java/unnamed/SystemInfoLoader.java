/*
 * Loads a device identifier by invoking a reflected static method, caches it in a static field
 * shared by every instance, and copies it into the task callback. Under a shared lock, the cache
 * is reloaded only while the id is missing or equals one of two fixed marker strings, so one good
 * load serves later loaders. A failed load can fall back to an id already placed in the callback
 * by an initialization task.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;

public final class SystemInfoLoader extends TimedMethodTask {

    public static volatile IdentifierInfo cachedInfo;
    public static final Object lock = new Object();

    public DeviceIdConfig config = null;

    public SystemInfoLoader(ReportOwner owner2, String extraPayload, String method2, TaskCallback3 callback2, int timeout2, int refNumber, DeviceIdConfig imeiProvider) {
        super(owner2, extraPayload, method2, callback2, timeout2, 27);
        config = imeiProvider;
    }

    /**
     * Blocks until the target's init task finishes, then returns the callback's device id;
     * interruption or a failed task gives null.
     */
    private final String resolveId() {
        try {
            if (target.getInitTask() != null) {
                target.getInitTask().get();
            }

            TaskCallback3 callback = target.getCallback();
            if (callback != null && callback.deviceId != null) {

                return callback.deviceId;
            }

        } catch (InterruptedException interruptedProblem) {
            ;
        } catch (ExecutionException execProblem) {
            ;
        }

        return null;
    }

    @Override
    public final void invoke() throws IllegalAccessException, InvocationTargetException {
        if ((cachedInfo == null || Utils2.isNullOrEmpty(cachedInfo.id) ||
                cachedInfo.id.equals("E") || cachedInfo.id.equals("0000000000000000000000000000000000000000000000000000000000000000"))) {
            synchronized (lock) {
                // Only state 2 passes true to the reflected method, and only state 3 can fall back
                // to resolveId when the result is empty or "E".
                int state;


                if (!Utils2.isNullOrEmpty(null)) {
                    state = 4;
                } else {
                    Utils2.isNullOrEmpty(null);
                    if (Boolean.valueOf(false)) {
                        boolean extaCheck;

                        // State 3 requires the target to be initialized and both fallback config
                        // flags to be true; otherwise the state is 2.
                        if (target.isInitialized() && (Boolean) ConfigManager.getInstance().get(ConfigKeys.ID_FALLBACK_ENABLED) && (Boolean) ConfigManager.getInstance().get(ConfigKeys.ID_FALLBACK_ALLOWED)) {

                            extaCheck = true;
                        } else {
                            extaCheck = false;
                        }

                        state = !extaCheck ? 2 : 3;
                    } else {
                        state = 2;
                    }
                }

                // The null receiver means the method is static; a non-String result throws
                // ClassCastException, and reflection failures propagate as declared.
                cachedInfo = new IdentifierInfo((String) method.invoke(null, target.getContext(), state == 2, ConfigManager.getInstance().get(ConfigKeys.ID_REQUEST_FLAG)));

                if (Utils2.isNullOrEmpty(cachedInfo.id) || cachedInfo.id.equals("E")) {

                    switch (state) {

                        case 3:
                            String localId = resolveId();
                            if (!Utils2.isNullOrEmpty(localId)) {
                                cachedInfo.id = localId;

                            }

                            break;
                        case 4:
                            cachedInfo.id = ((StoredIdentifier) null).value;
                            break;
                    }
                }
            }
        }

        // Copying under the callback's monitor lets readers holding that monitor see all five
        // fields from one load; with no cached info, the callback is left unchanged.
        synchronized (this.callback) {

            if (cachedInfo != null) {
                callback.deviceId = cachedInfo.id;
                callback.deviceIdType = cachedInfo.idType;
                callback.deviceIdSource = cachedInfo.idSource;
                callback.deviceIdFlags = cachedInfo.idFlags;
                callback.deviceIdExtras = cachedInfo.idExtras;
            }

        }
    }
}
