/*
 * Defines a single predicate deciding whether a Filterable item matches.
 */
package unnamed;

public interface Matcher2 {
    public boolean matches(Filterable filterable);
}
