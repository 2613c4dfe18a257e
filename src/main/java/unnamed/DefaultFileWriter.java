/*
 * ByteSink that writes raw byte arrays straight to a newly opened file, after logging the path and
 * checking that the parent directory is writable.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DefaultFileWriter implements ByteSink
{
    public static final String TAG = "DefaultFileWriter";
    public OutputStream outputStream;
    
    public DefaultFileWriter(final String s) throws IOException {
        WhisperLinkLog.logWarning(DefaultFileWriter.TAG, "Absolute file path is :" + s);
        final File file = new File(s);
        // The path needs a parent directory: for a bare file name getParentFile() returns null and
        // this line throws NullPointerException.
        if (!file.getParentFile().canWrite()) {
            throw new IOException("File :" + s + " does not have write permissions");
        }
        this.outputStream = new FileOutputStream(file);
    }
    
    @Override
    public void close() throws IOException {
        // Flush runs in try and close in finally, so the stream is closed even when flush throws.
        try {
            this.outputStream.flush();
        }
        finally {
            this.outputStream.close();
        }
    }
    
    @Override
    public void write(final byte[] b) throws IOException {
        this.outputStream.write(b);
    }
}
