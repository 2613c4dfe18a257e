package unnamed;

/**
 * A component that can be started and stopped.
 */
public interface Lifecycle extends Component {
  /**
   * Starts the component.
   */
  void start();

  /**
   * Stops the component.
   */
  void stop();
}
