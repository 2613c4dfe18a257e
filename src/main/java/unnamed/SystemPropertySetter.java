/*
 * Sets a system property as a PrivilegedAction, for use with AccessController.doPrivileged. run
 * returns the property's previous value, or null if it had none.
 */
package unnamed;

import java.security.PrivilegedAction;

public final class SystemPropertySetter implements PrivilegedAction<String> {
    public final String key;
    public final String value;

    public SystemPropertySetter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String run() {
        return System.setProperty(key, value);
    }
}
