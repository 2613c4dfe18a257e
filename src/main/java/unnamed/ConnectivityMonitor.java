package unnamed;

/**
 * An interface for listening to network connectivity.
 */
public interface ConnectivityMonitor extends LifecycleListener {
  /**
   * Receives updates about network connectivity.
   */
  interface ConnectivityListener {
    /**
     * Reports whether or not there is network connectivity.
     *
     * @param isConnected True if there is connectivity, false otherwise.
     */
    void onConnectivityChanged(boolean isConnected);
  }
}
