/*
 * Wraps one announceRecords call on a RegistrarServiceImpl, with the announce flag fixed at
 * construction, so the call can run later as a Runnable.
 */
package unnamed;

public class DeferredCall implements Runnable {
    public final RegistrarServiceImpl registrar;
    public final boolean announce;

    public DeferredCall(RegistrarServiceImpl record, boolean announce) {
        registrar = record;
        this.announce = announce;
    }

    @Override
    public void run() {
        registrar.announceRecords(announce);
    }
}
