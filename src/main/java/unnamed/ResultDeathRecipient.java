/*
 * Cleans up after a pending result, either when it is delivered or when the remote binder dies. In
 * both cases it tells the consumer that the result's session is released and unlinks itself from
 * the binder. All three references are weak, so this object keeps none of them alive, and any that
 * was already collected is skipped.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;

public final class ResultDeathRecipient implements IBinder.DeathRecipient, PendingResultCallback {
    public final WeakReference<ResultConsumer> callbackRef;
    public final WeakReference<BasePendingResult<?>> resultRef;
    public final WeakReference<IBinder> binderRef;

    public ResultDeathRecipient(BasePendingResult<?> result, ResultConsumer callback, IBinder binder) {
        this.callbackRef = new WeakReference<>(callback);
        this.resultRef = new WeakReference<>(result);
        this.binderRef = new WeakReference<>(binder);
    }

    /**
     * Delegates to the main constructor and ignores the marker argument.
     */
    public ResultDeathRecipient(BasePendingResult result, ResultConsumer callback, IBinder binder, ConstructorMarker marker) {
        this(result, callback, binder);
    }

    @Override
    public final void deliverResult(BasePendingResult<?> basePendingResult) {
       // Delivery and binder death share one cleanup path, so the same steps run whichever comes
       // first.
       releaseAndUnlink();
    }

    @Override
    public final void binderDied() {
        releaseAndUnlink();
    }

    private final void releaseAndUnlink() {
        PendingResult pendingResult = resultRef.get();
        ResultConsumer callback = callbackRef.get();
        // The consumer is told only while both it and the result are still reachable.
        if (!(callback == null || pendingResult == null)) {
            callback.onResultReleased(pendingResult.getSessionId());
        }
        IBinder iBinder = binderRef.get();
        if (iBinder != null) {
            try {
                // unlinkToDeath throws NoSuchElementException when this recipient is not linked to
                // the binder; that case is ignored.
                iBinder.unlinkToDeath(this, 0);
            } catch (NoSuchElementException e) {
            }
        }
    }

}
