/*
 * Immutable retry state: an attempt counter paired with a delay policy and a callback.
 * getDelayMillis asks the policy for the delay at the current count, for example attempt 0 first,
 * then 1 and 2 after two nextAttempt calls.
 */
package unnamed;

public class RetryAttempt {
    public final int attempt;
    public final DelayPolicy policy;
    public final RetryCallback callback;

    public RetryAttempt(DelayPolicy policy, RetryCallback callback)
    {
        this(0, policy, callback);
    }

    public RetryAttempt(int attempt, DelayPolicy policy, RetryCallback callback)
    {
        this.attempt = attempt;
        this.policy = policy;
        this.callback = callback;
    }

    public int getAttempt()
    {
        return attempt;
    }

    public long getDelayMillis()
    {
        return policy.getDelayMillis(attempt);
    }

    public DelayPolicy getPolicy()
    {
        return policy;
    }

    public RetryCallback getCallback()
    {
        return callback;
    }

    /**
     * Returns a new object with the counter one higher and leaves this one unchanged. resetAttempt
     * likewise returns a new one at 0 with the same policy and callback.
     */
    public RetryAttempt nextAttempt()
    {
        return new RetryAttempt(attempt + 1, policy, callback);
    }

    public RetryAttempt resetAttempt()
    {
        return new RetryAttempt(policy, callback);
    }
}
