/*
 * Runnable that gets the stoppable part of a ServiceController through getStoppable and calls stop
 * on it.
 */
package unnamed;

public class StopTask implements Runnable {
    public final ServiceController service;

    public StopTask(ServiceController service) {
        this.service = service;
    }

    @Override
    public void run() {
        ServiceController.getStoppable(service).stop();
    }
}
