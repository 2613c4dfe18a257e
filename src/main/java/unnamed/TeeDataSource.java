/*
 * Reads from an upstream source and copies every byte it returns into a sink. Segment starts and
 * closes go to both sides, so the sink sees the same stream as the reader.
 */
package unnamed;

import java.io.IOException;

public final class TeeDataSource
  implements UpstreamSource
{
  public final UpstreamSource upstream;
  public final UpstreamSink sink;

  public TeeDataSource(UpstreamSource upstream, UpstreamSink sink)
  {
    Checks.checkNotNull(upstream);
    this.upstream = upstream;
    Checks.checkNotNull(sink);
    this.sink = sink;
  }

  @Override
  public long beginSegment(DataRequest dataRequest)
    throws IOException
  {
    long length = this.upstream.beginSegment(dataRequest);
    // When the request's length is unknown (-1) but upstream reports one, the sink gets a rebuilt
    // request carrying that length. The original request is left unchanged.
    if ((dataRequest.length == -1L) && (length != -1L))
      dataRequest = new DataRequest(dataRequest.uri, dataRequest.absolutePosition, dataRequest.position, length, dataRequest.key, dataRequest.flags);
    this.sink.beginSegment(dataRequest);
    return length;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength)
    throws IOException
  {
    int bytesRead = this.upstream.read(buffer, offset, readLength);
    // Only positive counts are written, so a 0 or -1 result never reaches the sink.
    if (bytesRead > 0)
      this.sink.write(buffer, offset, bytesRead);
    return bytesRead;
  }

  @Override
  public void close()
    throws IOException
  {
    // The finally block closes the sink even when closing upstream throws.
    try
    {
      this.upstream.close();
    }
    finally
    {
      this.sink.close();
    }
  }
}
