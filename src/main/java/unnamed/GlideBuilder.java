/*
 * Collects optional parts of an image loader through chained setters. In build, each part still
 * null is filled with a default, and then the loader is created. Defaults are made in dependency
 * order: the executors and the memory budget first; then the memory cache, byte-array pool and
 * bitmap store, all sized from that budget; then the disk store factory; and the load engine last.
 * Because build writes these defaults back into the fields, a second build on the same builder
 * reuses them instead of making new ones.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public final class GlideBuilder {
    /**
     * Keyed by the class a factory serves, so adding a second factory for the same class replaces
     * the first. The map is passed to the built loader.
     */
    public final Map<Class<?>, LoaderFactory<?, ?>> loaderFactories = new ArrayMap<>();
    public LoadEngine engine;
    public ImageExecutor sourceExecutor;
    public ImageExecutor diskIoExecutor;
    public ImageExecutor animationExecutor;
    public int logLevel = 4;
    public ImageRequestOptions requestOptions = new ImageRequestOptions();
    @Nullable
    public RequestRegistry.Listener requestListener;
    public boolean validateBitmaps;
    public BitmapStore bitmapPool;
    public ByteArrayPool arrayPool;
    public ResourceMemoryCache memoryCache;
    public NetworkMonitorFactory connectivityMonitorFactory;
    public DiskStore.Factory diskCacheFactory;
    public MemoryBudget memorySizeCalculator;

    @NonNull
    public GlideBuilder setMemoryCache(@Nullable ResourceMemoryCache memoryCache) {
        this.memoryCache = memoryCache;
        return this;
    }

    @NonNull
    public GlideBuilder setSourceExecutor(@Nullable ImageExecutor executor) {
        this.sourceExecutor = executor;
        return this;
    }

    /**
     * Only forwards to setDiskIoExecutor.
     */
    @Deprecated
    public GlideBuilder setLegacyDiskExecutor(@Nullable ImageExecutor executor) {
        return this.setDiskIoExecutor(executor);
    }

    @NonNull
    public GlideBuilder setDiskIoExecutor(@Nullable ImageExecutor executor) {
        this.diskIoExecutor = executor;
        return this;
    }

    @NonNull
    public GlideBuilder setArrayPool(@Nullable ByteArrayPool arrayPool) {
        this.arrayPool = arrayPool;
        return this;
    }

    @NonNull
    public GlideBuilder setBitmapPool(@Nullable BitmapStore bitmapPool) {
        this.bitmapPool = bitmapPool;
        return this;
    }

    @NonNull
    public GlideBuilder setDiskCacheFactory(@Nullable DiskStore.Factory factory) {
        this.diskCacheFactory = factory;
        return this;
    }

    @NonNull
    public GlideBuilder setAnimationExecutor(@Nullable ImageExecutor executor) {
        this.animationExecutor = executor;
        return this;
    }

    @NonNull
    public GlideBuilder setRequestOptions(@Nullable ImageRequestOptions options) {
        // build calls freeze on whatever is stored here, so a non-null value must be present by
        // the time build runs.
        this.requestOptions = options;
        return this;
    }

    @NonNull
    public <T> GlideBuilder addLoaderFactory(@NonNull Class<T> type, @Nullable LoaderFactory<?, T> factory) {
        // A null factory is stored as a mapping as well.
        this.loaderFactories.put(type, factory);
        return this;
    }

    @NonNull
    public GlideBuilder setMemorySizeCalculator(@NonNull MemoryBudget.Builder builder) {
        return this.setMemorySizeCalculator(builder.build());
    }

    @NonNull
    public GlideBuilder setMemorySizeCalculator(@Nullable MemoryBudget calculator) {
        this.memorySizeCalculator = calculator;
        return this;
    }

    @NonNull
    public GlideBuilder setConnectivityMonitorFactory(@Nullable NetworkMonitorFactory factory) {
        this.connectivityMonitorFactory = factory;
        return this;
    }

    @NonNull
    public GlideBuilder setLogLevel(int level) {
        // Accepts 2 through 6 inclusive. A level of 1 or 7 throws and leaves logLevel unchanged.
        if (level >= 2 && level <= 6) {
            this.logLevel = level;
            return this;
        } else {
            throw new IllegalArgumentException("Log level must be one of Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, or Log.ERROR");
        }
    }

    @NonNull
    public GlideBuilder setValidateBitmaps(boolean validate) {
        this.validateBitmaps = validate;
        return this;
    }

    /**
     * Unlike the other setters, this returns nothing and cannot be chained. The listener is read
     * only when build creates the request registry.
     */
    public void setRequestListener(@Nullable RequestRegistry.Listener listener) {
        this.requestListener = listener;
    }

    public GlideBuilder setEngine(LoadEngine engine) {
        this.engine = engine;
        return this;
    }

    @NonNull
    public ImageLoader build(@NonNull Context context) {
        if (this.diskIoExecutor == null) {
            this.diskIoExecutor = ImageExecutor.newDiskIoExecutor();
        }

        if (this.sourceExecutor == null) {
            this.sourceExecutor = ImageExecutor.newSourceExecutor();
        }

        if (this.animationExecutor == null) {
            this.animationExecutor = ImageExecutor.newAnimationExecutor();
        }

        if (this.memorySizeCalculator == null) {
            this.memorySizeCalculator = (new MemoryBudget.Builder(context)).build();
        }

        if (this.connectivityMonitorFactory == null) {
            this.connectivityMonitorFactory = new DefaultNetworkMonitorFactory();
        }

        int size;
        if (this.memoryCache == null) {
            // The cache size comes from the budget. A size of 0 or less picks EmptyMemoryCache
            // instead of SizedMemoryCache.
            size = this.memorySizeCalculator.getMemoryCacheSize();
            if (size > 0) {
                this.memoryCache = new SizedMemoryCache(size);
            } else {
                this.memoryCache = new EmptyMemoryCache();
            }
        }

        if (this.arrayPool == null) {
            // The array pool and bitmap store are sized from the same budget. This relies on
            // memorySizeCalculator having been filled in a few steps above.
            this.arrayPool = new SizedByteArrayPool(this.memorySizeCalculator.getArrayPoolSize());
        }

        if (this.bitmapPool == null) {
            this.bitmapPool = new SizedBitmapStore(this.memorySizeCalculator.getBitmapPoolSize());
        }

        if (this.diskCacheFactory == null) {
            this.diskCacheFactory = new DefaultDiskStoreFactory(context);
        }

        // Built last because it needs the bitmap pool, disk cache factory and executors set up
        // above. It receives a new unlimited executor and
        // this.animationExecutor.
        if (this.engine == null) {
            this.engine = new LoadEngine(this.bitmapPool, this.diskCacheFactory, this.sourceExecutor, this.diskIoExecutor, ImageExecutor.newUnlimitedExecutor(), this.animationExecutor, this.validateBitmaps);
        }

        // A new registry is made on every build and holds whatever listener is set at that moment.
        RequestRegistry registry = new RequestRegistry(this.requestListener);
        // freeze is applied to the stored options on each build before they are handed on. The
        // other fields are passed as currently stored.
        return new ImageLoader(context, this.engine, this.bitmapPool, this.memoryCache, this.arrayPool, registry, this.connectivityMonitorFactory, this.logLevel, this.requestOptions.freeze(), this.loaderFactories);
    }
}
