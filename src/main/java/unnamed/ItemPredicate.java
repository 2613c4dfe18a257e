/*
 * A yes-or-no test on one input, with equals redeclared as part of the contract.
 */
package unnamed;

public interface ItemPredicate<T> {
    
    boolean apply(T input);
    
    @Override
    boolean equals(Object object);
}
