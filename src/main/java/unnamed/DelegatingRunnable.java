/*
 * Bda whose run just calls b on the wrapped tY target.
 */
package unnamed;

public final class DelegatingRunnable implements Bda {

    public final tY target;

    public DelegatingRunnable(tY target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.b();
    }
}
