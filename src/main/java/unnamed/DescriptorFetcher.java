/*
 * Opens a File as a read-only ParcelFileDescriptor for FileDataLoader, closes it when done, and
 * reports ParcelFileDescriptor as the data type.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DescriptorFetcher implements FileDataLoader.Opener<ParcelFileDescriptor> {

    @Override
    public ParcelFileDescriptor open(File file) throws FileNotFoundException {
        // The descriptor cannot be used for writing, and a file that cannot be opened surfaces as
        // FileNotFoundException.
        return ParcelFileDescriptor.open(
                file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public void close(ParcelFileDescriptor data) throws IOException {
        data.close();
    }

    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }
}
