/*
 * Supplies CipherAeadBase with its cipher: each newCipher call builds a new CounterCipher from the
 * given key and counter.
 */
package unnamed;

import java.security.InvalidKeyException;

public final class CipherAead extends CipherAeadBase {
    public CipherAead(final byte[] key) throws InvalidKeyException {
        super(key);
    }

    @Override
    public final KeyedCipher newCipher(final byte[] key,
                            final int counter) throws InvalidKeyException {
        return new CounterCipher(key, counter);
    }
}
