/*
 * Looks in the disk cache for already-decoded resources. For each pair of source key and
 * registered resource class it builds a LoadKeyInfo and looks up a cache file. It then tries the
 * model loaders for that file until one yields load data whose type has a load path, and starts
 * that fetch with itself as callback. The indices persist between startNext calls, so a later call
 * resumes with the next loader or the next pair. Results go to cb as RESOURCE_DISK_CACHE, keyed by
 * the source key on success and by the resource key on failure.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.List;

public class SourceFileGenerator implements DataGenerator,
        DataFetcher.Callback<Object> {
    public final DataGenerator.Callback cb;
    public final DecodeHelper<?> helper;

    public SourceFileGenerator(DecodeHelper<?> helper, DataGenerator.Callback cb) {
        this.helper = helper;
        this.cb = cb;
    }

    /**
     * Starts at -1 so the first increment selects class 0 of source 0.
     */
    public int resourceClassIndex = -1;
    public int sourceIdIndex;
    public Key sourceKey;
    public List<ModelLoader<File, ?>> modelLoaders;
    public int modelLoaderIndex;
    public volatile LoadData<?> loadData;
    public File cacheFile;
    public LoadKeyInfo currentKey;

    private boolean hasNextLoader() {
        return modelLoaderIndex < modelLoaders.size();
    }

    @Override
    public boolean startNext() {
        List<Key> sourceIds = helper.getCacheKeys();
        // With no cache keys there is nothing to look up.
        if (sourceIds.isEmpty())
            return false;
        List<Class<?>> resourceClasses = helper.getRegisteredResourceClasses();
        if (resourceClasses.isEmpty()) {
            if (File.class.equals(helper.getModelClass()))
                return false;
        }
        // Walks the pairs until a cache hit leaves loaders to try. For example, with 2 source ids
        // and 2 classes it visits (0,0), (0,1), (1,0), (1,1) and then returns false. A hit whose
        // loader list is empty keeps the loop going.
        while (modelLoaders == null || !hasNextLoader()) {
            resourceClassIndex++;
            if (resourceClassIndex >= resourceClasses.size()) {
                sourceIdIndex++;
                if (sourceIdIndex >= sourceIds.size())
                    return false;
                resourceClassIndex = 0;
            }
            Key sourceId = sourceIds.get(this.sourceIdIndex);
            Class<?> resourceClass = resourceClasses.get(this.resourceClassIndex);
            LoadPath loadPath = helper.getLoadPath(resourceClass);
            this.currentKey = new LoadKeyInfo(helper.getArrayPool(), sourceId, helper.getSignature(), helper.getWidth(), helper.getHeight(), loadPath, resourceClass, helper.getOptions());
            this.cacheFile = helper.getDiskCache().get(this.currentKey);
            // On a miss, the previous loader list stays in place; it is already exhausted or null,
            // so the loop moves on.
            if (cacheFile != null) {
                sourceKey = sourceId;
                modelLoaders = helper.getModelLoaders(cacheFile);
                modelLoaderIndex = 0;
            }
        }
        boolean shouldContinue = false;
        this.loadData = null;
        // The index is advanced before each loader builds its data, so each loader is tried at
        // most once and the next call starts after the one that began a fetch.
        while (!shouldContinue && hasNextLoader()) {
            List<ModelLoader<File, ?>> loaders = modelLoaders;
            int i = modelLoaderIndex;
            modelLoaderIndex = i + 1;
            ModelLoader<File, ?> modelLoader = loaders.get(i);
            loadData = modelLoader.buildLoadData(cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
            if (loadData != null && helper.hasLoadPath(loadData.fetcher.getType())) {
                this.loadData.fetcher.loadData(this.helper.getPriority(), this);
                shouldContinue = true;
            }
        }
        return shouldContinue;
    }

    @Override
    public void cancel() {
        // Reads the volatile field once, so the null check and the cancel act on the same object.
        LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        this.cb.onDataFetcherReady(sourceKey, data, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE, currentKey);
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        this.cb.onDataFetcherFailed(this.currentKey, e, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
    }
}
