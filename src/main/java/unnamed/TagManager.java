/*
 * Keeps a registry of loaded containers keyed by container id and creates loaders that fetch a
 * container in default, saved or fresh mode. getInstance builds one shared instance lazily; the
 * constructor wires data-layer listeners and component and container callbacks against the
 * application context. Each load method gets a loader from the factory that shares this manager's
 * resource cache, starts it and returns it as the pending result. Preview URIs and broadcast
 * messages act on the registered containers.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RawRes;
import android.support.annotation.RequiresPermission;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@CallerOverride
public class TagManager {

    /**
     * Set only inside getInstance under the class lock; the public constructor can still build
     * further instances.
     */
    public static TagManager instance;
    public final Context context;
    public final DataLayer dataLayer;
    public final ContainerLoaderFactory loaderFactory;
    public final ResourceCache resourceCache;
    public final ServiceManager serviceManager;

    /**
     * Concurrent map so containers can be added, removed and iterated from different threads; each
     * id maps to at most one container.
     */
    public final ConcurrentMap<String, Container> containers;

    @CallerOverride
    public interface ContainerLoaderFactory {
        ContainerLoader createLoader(Context context, TagManager tagManager, Looper looper, String str, int i, ResourceCache resourceCache);
    }

    @CallerOverride
    public TagManager(Context context, ContainerLoaderFactory containerLoaderFactory, DataLayer dataLayer, ServiceManager serviceManager) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        // Only the application context is kept and used for all registrations below.
        this.context = context.getApplicationContext();
        this.serviceManager = serviceManager;
        this.loaderFactory = containerLoaderFactory;
        this.containers = new ConcurrentHashMap();
        this.dataLayer = dataLayer;
        this.dataLayer.registerListener(new TagManagerDataLayerListener(this));
        this.dataLayer.registerListener(new ContextDataLayerListener(this.context));
        this.resourceCache = new ResourceCache();
        this.context.registerComponentCallbacks(new TagManagerComponentCallbacks(this));
        ContainerCallbacks.register(this.context);
    }

    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"})
    public static TagManager getInstance(Context context) {
        TagManager tagManager;
        // The class lock lets at most one instance be created under concurrent calls; the context
        // is checked only on the first call and ignored afterwards.
        synchronized (TagManager.class) {
            if (instance == null) {
                if (context == null) {
                    TagLogger.logVerbose("TagManager.getInstance requires non-null context.");
                    throw new NullPointerException();
                }
                DefaultContainerLoaderFactory factory = new DefaultContainerLoaderFactory();
                DataLayerStore store = new DataLayerStore(context);
                instance = new TagManager(context, factory, new DataLayer(store), ServiceManagerImpl.getInstance());
            }
            tagManager = instance;
        }
        return tagManager;
    }

    /**
     * Static route to the private broadcast, handing the message to each registered container's
     * onEvent.
     */
    public static void notifyContainers(TagManager tagManager, String message) {
        tagManager.notifyContainers(message);
    }

    private final void notifyContainers(String message) {
        // Iteration is weakly consistent, so containers added or removed during a broadcast may or
        // may not get the message.
        for (Container container : this.containers.values()) {
            container.onEvent(message);
        }
    }

    @CallerOverride
    public final int addContainer(Container container) {
        // A second container with the same id replaces the first; the count is the size after
        // insertion, e.g. 2 after adding ids A then B, still 2 after adding A again.
        this.containers.put(container.getContainerId(), container);
        return this.containers.size();
    }

    public PendingResult<ContainerHolder> loadDefault(String str, @RawRes int i) {
        // A null looper is passed here; the Handler variants pass the handler's looper and fail on
        // a null handler.
        ContainerLoader loader = this.loaderFactory.createLoader(this.context, this, null, str, i, this.resourceCache);
        loader.loadDefault();
        return loader;
    }

    public PendingResult<ContainerHolder> loadDefaultWithHandler(String str, @RawRes int i, Handler handler) {
        ContainerLoader loader = this.loaderFactory.createLoader(this.context, this, handler.getLooper(), str, i, this.resourceCache);
        loader.loadDefault();
        return loader;
    }

    public DataLayer getDataLayer() {
        return this.dataLayer;
    }

    public void setVerboseLogging(boolean enabled) {
        TagLogger.setLogLevel(enabled ? 2 : 5);
    }

    /**
     * Returns false without touching containers when the URI does not parse, otherwise true in
     * every mode.
     */
    public final synchronized boolean handlePreview(Uri uri) {
        PreviewState previewState = PreviewState.getInstance();
        if (!previewState.parse(uri)) {
            return false;
        }
        String containerId = previewState.getContainerId();
        switch (previewState.getMode()) {
            case NONE:
                // Mode NONE only clears and refreshes the container named in the URI, if
                // registered.
                Container container = this.containers.get(containerId);
                if (container != null) {
                    container.setPreviewParameter(null);
                    container.refresh();
                    break;
                }
                break;
            case CONTAINER_DEBUG:
            case CONTAINER:
                // The named container gets the preview parameter and any other container still
                // holding one is cleared, each change followed by a refresh, so only the named
                // container keeps a preview afterwards.
                for (String str : this.containers.keySet()) {
                    Container otherContainer = this.containers.get(str);
                    if (str.equals(containerId)) {
                        otherContainer.setPreviewParameter(previewState.getPreviewParameter());
                        otherContainer.refresh();
                    } else if (otherContainer.getPreviewParameter() != null) {
                        otherContainer.setPreviewParameter(null);
                        otherContainer.refresh();
                    }
                }
                break;
        }
        return true;
    }

    public PendingResult<ContainerHolder> loadSaved(String str, @RawRes int i) {
        ContainerLoader loader = this.loaderFactory.createLoader(this.context, this, null, str, i, this.resourceCache);
        loader.loadSaved();
        return loader;
    }

    public PendingResult<ContainerHolder> loadSavedWithHandler(String str, @RawRes int i, Handler handler) {
        ContainerLoader loader = this.loaderFactory.createLoader(this.context, this, handler.getLooper(), str, i, this.resourceCache);
        loader.loadSaved();
        return loader;
    }

    public void reset() {
        this.serviceManager.reset();
    }

    @CallerOverride
    public final boolean removeContainer(Container container) {
        // Removes by id, so whatever container is stored under that id goes; false when none was.
        return this.containers.remove(container.getContainerId()) != null;
    }

    public PendingResult<ContainerHolder> loadFresh(String str, @RawRes int i) {
        ContainerLoader loader = this.loaderFactory.createLoader(this.context, this, null, str, i, this.resourceCache);
        loader.loadFresh();
        return loader;
    }

    public PendingResult<ContainerHolder> loadFreshWithHandler(String str, @RawRes int i, Handler handler) {
        ContainerLoader loader = this.loaderFactory.createLoader(this.context, this, handler.getLooper(), str, i, this.resourceCache);
        loader.loadFresh();
        return loader;
    }
}
