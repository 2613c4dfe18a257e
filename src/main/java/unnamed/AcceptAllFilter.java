/*
 * ServiceValidator that imposes no restriction; the argument is never read, so null passes too.
 */
package unnamed;

// Accepts every string.
public class AcceptAllFilter implements ServiceValidator {
    @Override
    public boolean accepts(String str) {
        return true;
    }
}
