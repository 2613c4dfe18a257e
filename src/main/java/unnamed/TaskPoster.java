package unnamed;

/**
 * Posts tasks and reports messages.
 */
public interface TaskPoster {
    
    /**
     * report a message
     */
    void report(String info);
    
    /**
     * post a task (runnable)
     */
    void post(Runnable task);
    
}
