/*
 * Returns n when it lies between 0 and 6 inclusive. Any other value throws
 * IllegalArgumentException, and the message contains the value.
 */
package unnamed;

public final class UserAttributeNameValidator {
    public static int validate(final int n) {
        if (n < 0 || n > 6) {
            throw new IllegalArgumentException(new StringBuilder(49).append(n).append(" is not a valid enum UserAttributeName").toString());
        }
        return n;
    }
}
