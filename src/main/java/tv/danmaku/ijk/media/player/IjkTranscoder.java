/*
 * Wraps a native-backed transcoder behind PlayerApi. Each constructor call makes sure three
 * libraries are loaded through the given loader and the static native initialisation has run, each
 * at most once per process, and then creates the per-instance native object. Every later call
 * (data source, reads, options, release) delegates to that object. Both once-guards lock the same
 * class object, IjkMediaMetadataRetriever.class, and use volatile flags, so concurrent
 * constructors load and initialise only once. finalize releases the native object through the same
 * call as release.
 */
package tv.danmaku.ijk.media.player;

import com.getkeepsafe.relinker.ReLinker;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;

import tv.danmaku.ijk.media.player.annotations.AccessedByNative;

import unnamed.PlayerApi;

public class IjkTranscoder implements PlayerApi {
    // The native part is the stand-in IjkTranscoderNative (stubs/), which is no library: nothing is loaded.
    public static IjkLibLoader sLocalLibLoader = IjkTranscoderNative.LIB_LOADER;
    /**
     * Set to true only inside the lock, after all three loadLibrary calls return.
     */
    public volatile static boolean mIsLibLoaded = false;
    public volatile static boolean mIsNativeInitialized = false;

    /**
     * The flag is set only after native_init returns, so if it throws, a later construction tries
     * again.
     */
    public static void initNativeOnce() {
        synchronized (IjkMediaMetadataRetriever.class) {
            if (!mIsNativeInitialized) {
                native_init();
                mIsNativeInitialized = true;
            }
        }
    }

    /**
     * Libraries load in this fixed order. If any loadLibrary call throws, the flag stays false and
     * the next construction starts over with the first library.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        synchronized (IjkMediaMetadataRetriever.class) {
            if (!mIsLibLoaded) {
                libLoader.loadLibrary("ijkffmpeg");
                libLoader.loadLibrary("ijksdl");
                libLoader.loadLibrary("ijktranscoder");

                mIsLibLoaded = true;
            }
        }
    }

    public IjkTranscoder() {
        this(sLocalLibLoader);
    }

    /**
     * Library loading and static init must come first, because native_setup creates the object
     * that every other method uses.
     */
    public IjkTranscoder(IjkLibLoader libLoader) {
        loadLibrariesOnce(libLoader);
        initNativeOnce();
        native_setup();
    }

    private IjkTranscoderNative nativeTranscoder;

    private void native_setup() {
        nativeTranscoder = new IjkTranscoderNative();
    }

    public static void native_init() {
    }

    private final void native_finalize() {
        nativeTranscoder.release();
    }

    @Override
    public void finalize() {
        native_finalize();
    }

    public void setDataSource(String source)
            throws IllegalArgumentException {
        nativeTranscoder.setDataSource(source);
    }

    public int read(byte [] bytes, int length)throws
            IllegalArgumentException {
        return nativeTranscoder.read(bytes, length);
    }

    public int read(byte [] bytes) throws
            IllegalArgumentException
    {
        // Reads up to the whole array length. A null array throws NullPointerException at
        // bytes.length before the native object is reached.
        return read(bytes,bytes.length);
    }

    public void release() {
        nativeTranscoder.release();
    }

    @Override
    public void setOption(int category, String name, String value) {
        _setOption(category, name, value);
    }

    @Override
    public void setOption(int category, String name, long value) {
        _setOption(category, name, value);
    }

    private void _setOption(int category, String name, String value) {
        nativeTranscoder.setOption(category, name, value);
    }
    /**
     * Long values are turned into their decimal text, for example 5000L becomes "5000", so both
     * overloads reach the same string setter.
     */
    private void _setOption(int category, String name, long value) {
        nativeTranscoder.setOption(category, name, String.valueOf(value));
    }

    /**
     * Loader that loads each library with ReLinker against a static application context and sends
     * ReLinker's log messages to verbose logging.
     */
    static class LibLoaderImplementation implements IjkLibLoader {
        public LibLoaderImplementation() {
        }

        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            ReLinker.Logger logger = new ReLinker.Logger() {
                @Override
                public void log(String msg) {
                    Logs.verbose("Relinker LibLoaderImplementation", msg);
                }
            };
            ReLinker.log(logger).loadLibrary(TallezaUtilities.context, libName);
        }
    }

    /**
     * Marked as accessed by native code; none of the Java code shown reads or writes it.
     */
    @AccessedByNative
    public long mNativeContext;
}
