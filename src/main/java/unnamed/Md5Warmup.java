/*
 * Creates an MD5 digest for SecureKeyUtil, then counts down digestReady in finally, so waiters are
 * released even when MD5 is unavailable.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Warmup implements Runnable {
    @Override
    public final void run() {
        try {

            SecureKeyUtil.setDigest(MessageDigest.getInstance("MD5"));

        } catch (NoSuchAlgorithmException ex) {
            ;
        } finally {

            SecureKeyUtil.digestReady.countDown();
        }
    }
}
