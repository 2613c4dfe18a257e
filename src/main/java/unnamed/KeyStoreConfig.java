/*
 * Supplies a key store stream and its password, pin strings and their creation time, with -1
 * defined as UNSET_VALUE.
 */
package unnamed;

import java.io.InputStream;

public interface KeyStoreConfig {
  public InputStream getKeyStoreStream();
  public String getKeyStorePassword();
  public long getPinCreationTimeInMillis();
  public String[] getPins();

  public static final long UNSET_VALUE = -1;
}
