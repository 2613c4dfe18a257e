/*
 * Abstract base holding a final name and int value; TYPE_NORMAL is 0 and TYPE_EXTENDED is 1.
 */
package unnamed;

public abstract class NamedOption
{
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EXTENDED = 1;

    public NamedOption(String name, int value) {
        this.optionName = name;
        this.optionValue = value;
    }

    public final String optionName;
    public final int optionValue;
}
