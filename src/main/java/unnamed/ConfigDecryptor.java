/*
 * Decrypts a string with AESCrypt keyed by the configuration parameter; any failure prints its
 * stack trace and returns an empty string.
 */
package unnamed;

import com.talleza.utilities.AESCrypt;
import com.talleza.utilities.TallezaUtilities;

public class ConfigDecryptor {

    public static String decrypt2(String data) {
        try {
            AESCrypt crypt = new AESCrypt(TallezaUtilities.getConfigurationParam());
            data = crypt.decrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }
        return data;
    }
}
