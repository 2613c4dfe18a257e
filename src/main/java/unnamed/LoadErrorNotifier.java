package unnamed;

import java.io.IOException;

/**
 * A {@link Runnable} that reports a load error to the loader's listener.
 */
public class LoadErrorNotifier implements Runnable {

    public final MediaLoader eventDispatcher;
    public final IOException exception;

    public LoadErrorNotifier(MediaLoader eventDispatcher, IOException exception) {
        this.eventDispatcher = eventDispatcher;
        this.exception = exception;
    }

    // Runnable implementation.

    @Override
    public void run() {
        // The listener and load id are fetched from the loader when this runs, not when this
        // object is built.
        MediaLoader.getEventDispatcher(eventDispatcher)
                .onLoadError(MediaLoader.getLoadId(eventDispatcher), exception);
    }

}
