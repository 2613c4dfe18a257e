/*
 * Declares string encryption and decryption plus checks against an expected value; each takes a
 * key and a timestamp and may throw EncryptionException, and getKey exposes the key.
 */
package unnamed;

import com.amazon.whisperlink.transport.EncryptionException;

public interface Encryptor {

    String encrypt(String data, String key, long timestamp) throws EncryptionException;

    String decrypt(String data, String key, long timestamp) throws EncryptionException;

    boolean checkEncrypted(String data, String key, String expected, long timestamp) throws EncryptionException;

    boolean checkDecrypted(String data, String key, String expected, long timestamp) throws EncryptionException;

    String getKey();

}
