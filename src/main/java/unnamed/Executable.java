package unnamed;

/**
 * Callback for an action that can be executed.
 */
public interface Executable {

  /**
   * Called when the action is to be executed
   */
  void execute();

}
