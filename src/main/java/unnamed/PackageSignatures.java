package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Tools to extract the signature fingerprint of a package installed on the device.
 */
public class PackageSignatures {

  public static final String SHA1_ALGORITHM = "SHA1";
  public static final String SHA512_ALGORITHM = "SHA-512";

  /**
   * Tries to fetch an instance of {@link MessageDigest},
   * trying up to twice in case it doesn't return the first time
   *
   * @param algorithm of the required digest
   * @return the required instance of {@link MessageDigest}, or null
   */
  public static MessageDigest getDigest(String algorithm) {
    // Returns null instead of throwing if both attempts fail.
    int maxAttempts = 2;
    for (int i = 0; i < maxAttempts; i++) {
      try {
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        if (messageDigest != null) {
          return messageDigest;
        }
      } catch (NoSuchAlgorithmException ignored) {
      }
    }
    return null;
  }

  /**
   * Get the sha1 fingerprint of a package in the device
   *
   * @param context           the application context required to fetch PackageManager
   * @param packageName the package to extract the signature from
   * @return sha1 signature for the requested package
   */
  public static byte[] getSignatureDigest(Context context, String packageName)
      throws PackageManager.NameNotFoundException {
    // Uses SHA1, giving a 20-byte result.
    return getSignatureDigest(context, packageName, SHA1_ALGORITHM);
  }

  /**
   * Get the hashed signature of a package in the device
   *
   * @param context           the application context required to fetch PackageManager
   * @param packageName the package to extract the signature from
   * @param digestName  the digest string name to use e.g SHA-256, SHA-512, SHA1
   * @return the array of bytes of the generated hash signature
   */
  public static byte[] getSignatureDigest(
      Context context, String packageName, String digestName)
      throws PackageManager.NameNotFoundException {
    // A NameNotFoundException for a package that is not installed propagates to the caller.
    PackageInfo packageInfo =
        CacheHolder.getCache(context).getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    Signature[] signatures = packageInfo.signatures;
    // Only a package with exactly one signature is hashed. No signatures, several signatures, or
    // an unavailable digest all return null.
    if (signatures != null && signatures.length == 1) {
      MessageDigest messageDigest = getDigest(digestName);
      if (messageDigest != null) {
        // The hash covers the signature's encoded bytes; for example, SHA-512 yields 64 bytes.
        messageDigest.update(signatures[0].toByteArray());
        return messageDigest.digest();
      }
    }
    return null;
  }
}
