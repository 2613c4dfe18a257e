/*
 * Config key that accepts a collection only when it holds at least one value, and formats values
 * as one comma-joined string.
 */
package unnamed;

public class RequiredValidator<I> implements ConfigKey<I> {

    public final String name;

    public RequiredValidator(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Iterable<I> validate(Iterable<I> value) throws IllegalArgumentException {

        if (value == null) {
            throw new IllegalArgumentException(this.name + " must have at least one value");
        }
        // A null or an empty iterable is rejected with the same message.
        if (!value.iterator().hasNext()) {
            throw new IllegalArgumentException(this.name + " must have at least one value");
        }

        return value;
    }

    @Override
    public String format(Iterable<I> value) {
        return this.join(value);
    }

    private String join(Iterable<I> iterable) {
        // Commas only separate items, so a, b, c gives "a,b,c" and an empty iterable gives "".
        StringBuffer value = new StringBuffer();
        for (I item : iterable) {
            if (value.length() > 0) {
                value.append(",");
            }
            value.append(item);
        }
        return value.toString();
    }

}
