/*
 * Decodes image bytes held in a ByteBuffer into a Bitmap resource by wrapping the buffer as an
 * InputStream and passing it to a Downsampler, which also decides whether a given buffer is
 * supported.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A {@link ResourceDecoder} that converts a {@link ByteBuffer} of data to a
 * {@link Bitmap}.
 */
public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
  public final Downsampler downsampler;

  public ByteBufferBitmapDecoder(Downsampler downsampler) {
    this.downsampler = downsampler;
  }

  @Override
  public boolean handles(@NonNull ByteBuffer source, @NonNull RequestOptions options) {
    return downsampler.handles(source);
  }

  @Override
  public Resource<Bitmap> decode(
      @NonNull ByteBuffer source, int width, int height, @NonNull RequestOptions options)
      throws IOException {
    // The buffer is read through a stream view, and width, height and options go to the
    // Downsampler unchanged.
    final InputStream is = ByteBufferUtil.toStream(source);
    return downsampler.decode(is, width, height, options);
  }
}
