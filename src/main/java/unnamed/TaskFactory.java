package unnamed;

/**
 * Creates {@link Task} objects.
 */
public interface TaskFactory<R> {
  /**
   * Creates a new {@link Task}.
   *
   * @param dataSource the source of the data
   * @param isMemoryCacheable Whether the memory cache can be used for the request
   */
  Task<R> createTask(DataSource dataSource, boolean isMemoryCacheable);
}
