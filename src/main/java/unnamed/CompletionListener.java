/*
 * A single-method callback, onComplete, with no arguments and no result.
 */
package unnamed;

@KeepAnnotation
public interface CompletionListener {
    @KeepAnnotation
    void onComplete();
}
