/*
 * Mutable holder for start and end times and min, max and total durations.
 */
package unnamed;

public final class TimingStats
{
  public long startTime;
  public long endTime;

  public long minTime;
  public long maxTime;
  public long totalTime;
}
