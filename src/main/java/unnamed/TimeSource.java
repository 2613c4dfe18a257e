/*
 * Supplies a current time in milliseconds through a single method.
 */
package unnamed;

public interface TimeSource {

	long getCurrentTimeMillis();
}
