/*
 * Counts retries for a request and grows its timeout: each retry doubles the timeout and adds one
 * attempt, and the error passed in is rethrown once attempts exceed the single allowed retry.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzae;

public final class BackoffRetryPolicy implements RetryPolicy {

    public int timeoutMs = 2500;
    public final int maxRetries = 1;
    public final float backoffMultiplier = 1.0f;
    public int attempts = 0;

    public BackoffRetryPolicy() {
        this(2500, 1, 1.0f);
    }

    // the arguments are ignored, the defaults always apply
    public BackoffRetryPolicy(int initialTimeoutMs, int maxNumRetries, float multiplier) {
        super();
    }

    @Override
    public final int getAttempts() {
        return this.attempts;
    }

    @Override
    public final void retry(zzae error)
            throws zzae {
        this.attempts = (1 + this.attempts);
        // With a multiplier of 1.0 the timeout doubles on every call, 2500 then 5000 then 10000,
        // including the call that throws.
        this.timeoutMs += this.timeoutMs * this.backoffMultiplier;
        if (this.attempts > this.maxRetries) {
            throw error;
        }
    }

    @Override
    public final int getTimeoutMs() {
        return this.timeoutMs;
    }
}
