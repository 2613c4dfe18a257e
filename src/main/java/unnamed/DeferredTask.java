/*
 * When run, passes the owner's source and the stored timestamp to the owner's listener, reading
 * both through MediaLoader's static accessors.
 */
package unnamed;

public class DeferredTask implements Runnable {
    public final long timestamp;
    public final MediaLoader owner;

    public DeferredTask(final MediaLoader godFather, final long timestamp) {
        this.owner = godFather;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        MediaLoader.getListener(this.owner).onEvent(MediaLoader.getSource(this.owner), this.timestamp);
    }
}
