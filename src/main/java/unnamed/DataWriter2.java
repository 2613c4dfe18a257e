/*
 * Lets a file cache persist one value: write hands the held data, the target file and the options
 * to the encoder and returns the encoder's success flag.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.File;

public class DataWriter2<DataType> implements FileCache.Writer {
    public final DataType data;
    public final Encoder<DataType> encoder;
    public final RequestOptions options;

    public DataWriter2(Encoder<DataType> encoder, DataType dataType, RequestOptions requestOptions) {
        this.encoder = encoder;
        this.data = dataType;
        this.options = requestOptions;
    }

    @Override
    public boolean write(@NonNull File file) {
        return this.encoder.encode(this.data, file, this.options);
    }
}
