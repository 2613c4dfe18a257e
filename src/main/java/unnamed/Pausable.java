package unnamed;

/**
 * Receives pause and resume callbacks.
 */
public interface Pausable
{
    /**
     * Declares no checked exceptions, so implementations cannot throw them.
     */
    void onPause();

    void onResume();
}
