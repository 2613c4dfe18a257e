/*
 * Thrift-style enumeration of encryption modes, built as a class of constant instances that each
 * hold the integer used on the wire. findByValue and findByName map a number or a constant name
 * back to the shared instances and return null for anything they don't recognize.
 */
package unnamed;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class EncryptionType implements TEnum, Serializable {
    public static final EncryptionType NO_ENCRYPTION = new EncryptionType(0);
    public static final EncryptionType EXTERNAL_ENCRYPTION = new EncryptionType(1);
    public static final EncryptionType SERVICE_ENCRYPTION = new EncryptionType(2);
    public static final EncryptionType INTERNAL_ENCRYPTION = new EncryptionType(4);
    public static final EncryptionType AUTHENTICATED = new EncryptionType(8);
    /**
     * 9 equals 8 | 1, the values of AUTHENTICATED and EXTERNAL_ENCRYPTION combined.
     */
    public static final EncryptionType AUTHENTICATED_EXTERNAL_ENCRYPTION = new EncryptionType(9);

    public final int value;

    /**
     * The constructor is public, so an instance built here is a separate object from the shared
     * constant with the same value; compare by getValue() rather than by ==.
     */
    public EncryptionType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Only these six exact numbers map to a constant; any other value, such as 3, returns null.
     */
    public static EncryptionType findByValue(int value) {
        switch (value) {
            case 0:
                return NO_ENCRYPTION;
            case 1:
                return EXTERNAL_ENCRYPTION;
            case 2:
                return SERVICE_ENCRYPTION;
            case 4:
                return INTERNAL_ENCRYPTION;
            case 8:
                return AUTHENTICATED;
            case 9:
                return AUTHENTICATED_EXTERNAL_ENCRYPTION;
            default:
                return null;
        }
    }

    /**
     * Matching is case-sensitive. A null name returns null because equals is called on the
     * literal.
     */
    public static EncryptionType findByName(String name) {
        if ("NO_ENCRYPTION".equals(name)) {
            return NO_ENCRYPTION;
        } else if ("EXTERNAL_ENCRYPTION".equals(name)) {
            return EXTERNAL_ENCRYPTION;
        } else if ("SERVICE_ENCRYPTION".equals(name)) {
            return SERVICE_ENCRYPTION;
        } else if ("INTERNAL_ENCRYPTION".equals(name)) {
            return INTERNAL_ENCRYPTION;
        } else if ("AUTHENTICATED".equals(name)) {
            return AUTHENTICATED;
        } else {
            return "AUTHENTICATED_EXTERNAL_ENCRYPTION".equals(name) ? AUTHENTICATED_EXTERNAL_ENCRYPTION : null;
        }
    }
}
