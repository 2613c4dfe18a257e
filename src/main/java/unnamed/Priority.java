/*
 * Four priority levels, declared IMMEDIATE, HIGH, NORMAL, LOW, so ordinal runs from 0 to 3.
 */
package unnamed;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
