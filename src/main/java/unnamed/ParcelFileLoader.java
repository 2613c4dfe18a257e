/*
 * Gives ContentUriFetcher the steps to open, close and identify a ParcelFileDescriptor read from a
 * content URI.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ParcelFileLoader extends ContentUriFetcher<ParcelFileDescriptor> {
    public ParcelFileLoader(ContentResolver resolver, Uri uri) {
        super(resolver, uri);
    }

    @Override
    public ParcelFileDescriptor openResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        // openAssetFileDescriptor may return null. That case becomes a FileNotFoundException, so
        // callers see a single failure type.
        if (assetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        // Only the inner ParcelFileDescriptor is returned, and closeResource closes that
        // descriptor when reading is finished.
        return assetFileDescriptor.getParcelFileDescriptor();
    }

    @Override
    public void closeResource(ParcelFileDescriptor data) throws IOException {
        data.close();
    }

    @Override
    @NonNull
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }
}
