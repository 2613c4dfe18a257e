/*
 * Records suppressed exceptions per primary throwable in a SuppressedMap, creating the entry on
 * first use.
 */
package unnamed;

public final class SuppressionHandler extends SuppressionBase {
    public final SuppressedMap suppressed;


    @Override
    public final void addSuppressed(Throwable exception, Throwable suppressed) {
        // The identity check runs before the null check, so addSuppressed(null, null) throws
        // IllegalArgumentException, not NullPointerException.
        if(suppressed == exception) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        } else if(suppressed == null) {
            throw new NullPointerException("The suppressed exception cannot be null.");
        } else {
            this.suppressed.getOrCreate(exception, true).add(suppressed);
        }
    }

    public SuppressionHandler() {
        this.suppressed = new SuppressedMap();
    }

}
