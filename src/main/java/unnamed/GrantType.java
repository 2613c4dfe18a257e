/*
 * Lists two grant types, each carrying the string sent for it.
 */
package unnamed;

public enum GrantType {

    REFRESH_TOKEN("refresh_token"),

    AUTHORIZATION_CODE("authorization_code");


    public final String mValue;


    GrantType(String value) {

        this.mValue = value;
    }


    /**
     * Returns the wire value rather than the constant name, so AUTHORIZATION_CODE gives
     * authorization_code.
     */
    @Override
    public final String toString() {

        return mValue;
    }
}
