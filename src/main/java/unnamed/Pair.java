/*
 * Immutable pair of two values with value-based equality, a matching hash and a "(first, second)"
 * string. component1 and component2 mirror getFirst and getSecond.
 */
package unnamed;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return first;
    }

    public final B getSecond() {
        return second;
    }

    @Override
    @NotNullValue
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    @Override
    public final boolean equals(@NullableValue Object other) {
        // The same instance is always equal. Otherwise any Pair matches when both components are
        // equal under EqualityUtils.areEqual, whatever its type parameters.
        if (this != other) {
            if (other instanceof Pair) {
                Pair pair = (Pair) other;

                if (EqualityUtils.areEqual(this.first, pair.first) &&
                        EqualityUtils.areEqual(this.second, pair.second)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        A firstValue = this.first;
        int result = firstValue != null ? firstValue.hashCode() : 0;
        B secondValue = this.second;
        // A null component contributes 0. If the first hashes to 2 and the second to 3, the result
        // is 2*31+3 = 65.
        result = result * 31 + (secondValue != null ? secondValue.hashCode() : 0);
        return result;
    }
}
