package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.interfaces.ECPublicKey;

/**
 * ECIES hybrid encryption: a KEM for the recipient key and a DEM for the payload.
 */
public final class EciesHybridEncrypt implements Encrypter {
  public EciesHybridEncrypt(final ECPublicKey recipientPublicKey, byte[] salt, String hkdfHmacAlgo,
      PointFormat pointFormat, DemHelper demHelper) throws GeneralSecurityException {
    CurveUtil.checkPointOnCurve(recipientPublicKey.getW(), recipientPublicKey.getParams().getCurve());
    this.kem = new SenderKem(recipientPublicKey);
    this.salt = salt;
    this.hkdfAlgo = hkdfHmacAlgo;
    this.pointFormat = pointFormat;
    this.aeadFactory = demHelper;
  }

  @Override
  public final byte[] encrypt(final byte[] plaintext, final byte[] contextInfo)
      throws GeneralSecurityException {
    // Generate the KEM output from the public key.
    KemOutput encryption = kem.generateKey(hkdfAlgo, salt, contextInfo, aeadFactory.getSymmetricKeySize(), pointFormat);
    // Use the DEM to encrypt the plaintext.
    byte[] ciphertext = aeadFactory.getAead(encryption.getSymmetricKey()).encrypt(plaintext, /* associatedData= */ EMPTY);
    // Return the concatenation of the KEM ciphertext and the DEM ciphertext.
    byte[] kemCt = encryption.getKemBytes();
    return ByteBuffer.allocate(kemCt.length + ciphertext.length).put(kemCt).put(ciphertext).array();
  }

  public static final byte[] EMPTY = new byte[0];
  public final SenderKem kem;
  public final byte[] salt;
  public final String hkdfAlgo;
  public final PointFormat pointFormat;
  public final DemHelper aeadFactory;
}
