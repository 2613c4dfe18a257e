/*
 * Holds one string and passes 1 to the TypeBase constructor.
 */
package unnamed;

public final class StringWrapper extends TypeBase {
    public final String value;

    public StringWrapper(String value){
        super(1);
        this.value = value;
    }
}
