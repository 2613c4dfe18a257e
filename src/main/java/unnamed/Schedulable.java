/*
 * Comparable, startable and stoppable unit exposing activity, a name and a target.
 */
package unnamed;

public interface Schedulable extends Comparable<Schedulable> {
  boolean isActive();
  TransportOptions getTarget();
  String getName();
  void start();
  void stop();
}
