/*
 * Model loader for in-memory byte arrays. Each request becomes a LoadData keyed on the array and
 * served by a fetcher that converts the bytes at once through a DataConverter. The two factories
 * choose the converter. The stream factory wraps the array in a ByteArrayInputStream and the
 * buffer factory uses ByteBuffer.wrap; both read the same array without copying it. Teardown,
 * cleanup and cancel do nothing, since there is nothing to release.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    public final DataConverter<Data> converter;

    public ByteArrayLoader(DataConverter<Data> converter) {
        this.converter = converter;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull byte[] model, int width, int height, @NonNull Options options) {
        // Width, height and options are ignored because the bytes are handed over unchanged.
        return new LoadData<>(new ObjectKey(model), new ByteArrayFetcher<>(model, this.converter));
    }

    @Override
    public boolean handles(@NonNull byte[] model) {
        // Accepts every byte array, including an empty one.
        return true;
    }

    public static class StreamFactory implements ModelLoaderFactory<byte[], InputStream> {
        @Override
        @NonNull
        public ModelLoader<byte[], InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(new StreamConverter());
        }

        private class StreamConverter implements DataConverter<InputStream> {

            @Override
            public InputStream convert(byte[] model) {
                return new ByteArrayInputStream(model);
            }

            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }
        }

        @Override
        public void teardown() {
        }
    }

    public static class BufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {
        @Override
        @NonNull
        public ModelLoader<byte[], ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(new BufferConverter());
        }

        private class BufferConverter implements DataConverter<ByteBuffer> {
            @Override
            public ByteBuffer convert(byte[] model) {
                return ByteBuffer.wrap(model);
            }

            @Override
            public Class<ByteBuffer> getDataClass() {
                return ByteBuffer.class;
            }
        }

        @Override
        public void teardown() {
        }
    }

    private static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
        public final DataConverter<Data> converterRef;
        public final byte[] data;

        public ByteArrayFetcher(byte[] data, DataConverter<Data> converter) {
            this.data = data;
            this.converterRef = converter;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.Callback<? super Data> callback) {
            // Conversion runs on the calling thread and reports the result at once; no path here
            // reports a load failure.
            callback.onDataReady(converterRef.convert(data));
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        @NonNull
        public Class<Data> getType() {
            return converterRef.getDataClass();
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            // LOCAL, since the data is already in memory.
            return DataSource.LOCAL;
        }
    }

    /**
     * Turns the bytes into the target type and names that type, so getType can answer before any
     * data is loaded.
     */
    public interface DataConverter<Data> {
        Data convert(byte[] data);

        Class<Data> getDataClass();
    }
}
