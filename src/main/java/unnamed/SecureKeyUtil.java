/*
 * Serializes a SignalsMessage and encrypts it into a string along one of two paths, chosen by a
 * config flag. The chunked path cuts the bytes into 255-byte pieces and turns each piece into a
 * padded 256-byte block. It stores these blocks together with a hash of the whole message. The
 * other path encrypts the bytes in one pass through CipherProvider.cipher and marks the result as
 * format 2. Hashing waits up to two seconds for digestReady and then uses the static digest under
 * digestLock.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SecureKeyUtil {
    /**
     * Guards every use of the shared digest, because a MessageDigest keeps state between reset,
     * update and digest.
     */
    public static final Object digestLock = new Object();
    public static final Object initLock = new Object();
    /**
     * Set only once, under initLock, so that at most one warm-up thread is started.
     */
    public static boolean initialized = false;
    public static CountDownLatch digestReady = new CountDownLatch(1);
    public static MessageDigest digest;

    public static String encryptPayload(SignalsMessage tail, String str) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] buf = MessageBase.toByteArray(tail);
        byte[] res;
        if (ConfigManager.instance().get(ConfigKeys.chunkedEncryptionEnabled).booleanValue()) {
            Vector<byte[]> xfer = splitChunks(buf, 255);
            // A null or empty message gives no chunks. In that case one hashed block is built from
            // a new SignalsMessage with sizeHint 4096.
            if (xfer == null || xfer.size() == 0) {
                res = obfuscateBlock(MessageBase.toByteArray(newRequestBlock(4096)), str, true);
            } else {
                EncryptedPayload vv = new EncryptedPayload();
                vv.chunks = new byte[xfer.size()][];
                int j = 0;
                for (byte[] ps : xfer) {
                    byte[] ch = obfuscateBlock(ps, str, false);
                    vv.chunks[j] = ch;
                    j++;
                }
                // The hash covers the whole serialized message, not the individual chunks.
                vv.hash = computeHash(buf);
                res = MessageBase.toByteArray(vv);
            }
        } else if (CipherProvider.cipher == null) {
            throw new GeneralSecurityException();
        } else {
            // A null str becomes an empty key. getBytes uses the platform default charset here.
            byte[] b = str != null ? str.getBytes() : new byte[0];
            byte[] data = CipherProvider.cipher.encrypt(buf, b);
            EncryptedPayload vVar = new EncryptedPayload();
            vVar.chunks = new byte[][]{data};
            vVar.format = 2;
            res = MessageBase.toByteArray(vVar);
        }
        return PayloadEncoder.encode(res, true);
    }

    public static MessageDigest setDigest(MessageDigest digest) {
        SecureKeyUtil.digest = digest;
        return digest;
    }

    /**
     * Returns null for null or empty input. For example, 600 bytes give (600 + 254) / 255 = 3
     * chunks, of 255, 255 and 90 bytes.
     */
    public static Vector<byte[]> splitChunks(byte[] src, int j) {
        if (src == null || src.length <= 0) {
            return null;
        }
        int num_chunks = (src.length + 255 - 1) / 255;
        Vector<byte[]> result = new Vector<>();
        for (int i = 0; i < num_chunks; i++) {
            try {
                int start = i * 255;
                // The end index is start + 255 when more than 255 bytes remain, and otherwise the
                // array length.
                result.add(Arrays.copyOfRange(src, start, src.length - start > 255 ? start + 255 : src.length));
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }
        return result;
    }

    /**
     * Builds a new SignalsMessage with sizeHint 4096. It is used in place of content that is empty
     * or too large for a block.
     */
    public static SignalsMessage newRequestBlock(long j) {
        SignalsMessage k = new SignalsMessage();
        k.sizeHint = 4096L;
        return k;
    }

    public static void startDigestInit() {
        synchronized (initLock) {
            if (!initialized) {
                initialized = true;
                new Thread(new Md5Warmup(null)).start();
            }
        }
    }

    /**
     * Throws NoSuchAlgorithmException when the digest is not ready within the two-second wait in
     * getDigest.
     */
    public static byte[] computeHash(byte[] data) throws NoSuchAlgorithmException {
        byte[] digest;
        synchronized (digestLock) {
            MessageDigest mDigest = getDigest();
            if (mDigest == null) {
                throw new NoSuchAlgorithmException("Cannot compute hash");
            }
            // reset clears any partial state left by an earlier caller.
            mDigest.reset();
            mDigest.update(data);
            digest = SecureKeyUtil.digest.digest();
        }
        return digest;
    }

    /**
     * Builds one 256-byte output block. Content longer than maxSize (239 when z is true, otherwise
     * 255) is replaced by a serialized SignalsMessage with sizeHint 4096. The layout is a length
     * byte, the content, then random padding, maxSize + 1 bytes in total. When z is true, a hash
     * of that layout is placed in front of it in a 256-byte buffer.
     */
    public static byte[] obfuscateBlock(byte[] block, String str, boolean z) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] waste;
        int maxSize;
        byte[] content;
        if (z) {
            maxSize = 239;
        } else {
            maxSize = 255;
        }
        if (block.length > maxSize) {
            block = MessageBase.toByteArray(newRequestBlock(4096L));
        }
        // Length-prefixed block, padded with random bytes up to the fixed size
        if (block.length < maxSize) {
            waste = new byte[(maxSize - block.length)];
            new SecureRandom().nextBytes(waste);
            // For example, a 100-byte block with z false gets 155 random bytes, giving 1 + 100 +
            // 155 = 256.
            content = ByteBuffer.allocate(maxSize + 1).put((byte) block.length).put(block).put(waste).array();
        } else {
            // A block of exactly maxSize bytes needs no padding.
            content = ByteBuffer.allocate(maxSize + 1).put((byte) block.length).put(block).array();
        }
        if (z) {
            // The 256-byte buffer leaves room for a hash of at most 256 - 240 = 16 bytes in front
            // of the content.
            content = ByteBuffer.allocate(256).put(computeHash(content)).put(content).array();
        }
        byte[] v = new byte[256];
        // Applies each probe of a new MetricBlock in turn, with content as input and v as output.
        for (BlockTransform sf : new MetricBlock().probes) {
            sf.apply(content, v);
        }
        if (!(str == null || str.length() <= 0)) {
            // A key longer than 32 characters is cut to its first 32 characters before UTF-8
            // encoding.
            if (str.length() > 32) {
                str = str.substring(0, 32);
            }

            KeyCipher vb = new KeyCipher(str.getBytes("UTF-8"));
            vb.transform(v);
        }
        return v;
    }

    /**
     * Starts the warm-up on first use and then waits up to two seconds on the latch. A timeout or
     * an interrupt returns null.
     */
    public static MessageDigest getDigest() {
        startDigestInit();
        boolean b = false;
        try {
            b = digestReady.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        if (!b) {
            return null;
        }
        return digest;
    }
}
