/*
 * Decrypts a string with `AESCrypt`, keyed by `TallezaUtilities.getConfigurationParam()`; on any
 * exception it prints the stack trace and returns an empty string.
 */
package unnamed;

import com.talleza.utilities.AESCrypt;
import com.talleza.utilities.TallezaUtilities;

public class ConfigCrypto {

public static String decrypt2(String value) {
    String decryptedValue="";
    try {
        return new AESCrypt(TallezaUtilities.getConfigurationParam()).decrypt(value);
    } catch (Exception e) {
        e.printStackTrace();
       
    }
    return decryptedValue;
}
}
