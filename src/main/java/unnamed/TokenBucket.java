package unnamed;

/**
 * Token bucket implementation of {@link RateLimiter}.
 * <p>
 * Holds up to 60 tokens and refills one token every 2000 ms. Each call takes one token;
 * when no token is left it returns false (rate limited).
 */
public final class TokenBucket implements RateLimiter {

  public final Object lock = new Object();
  public final int capacity;
  public final long refillIntervalMs;
  public final NodeFactory clock;

  /**
   * Kept as a double so partial refills carry over between calls.
   */
  public double tokens;
  public long lastRefillTime;

  public TokenBucket() {
    this(60, 2000L);
  }

  // The arguments are ignored; fixed values are used.
  public TokenBucket(int maxTokens, long intervalMs) {
    capacity = 60;
    tokens = capacity;
    refillIntervalMs = 2000L;
    clock = DefaultNodeFactory.getInstance();
  }

  @Override
  public final boolean tryAcquire() {
    synchronized (lock) {
      long epoch = clock.now();

      // The refill is fractional: elapsed ms divided by 2000. For example, 3000 ms since the last
      // call adds 1.5 tokens, capped at 60.
      if (tokens < capacity) {
        double newTokens = (epoch - lastRefillTime);
        long hours = refillIntervalMs;
        try {
          newTokens /= hours;
        } catch (Throwable th) {
          throw new IllegalMonitorStateException();
        }

        if (newTokens > 0.0) {
          tokens = Math.min(capacity, tokens + newTokens);
        }
      }

      // Updated on every call, even when the bucket is full, so time spent at capacity earns no
      // extra tokens.
      lastRefillTime = epoch;

      if (tokens >= 1) {
        tokens -= 1;
        return true;
      }

      TagLogger.logDebug("No more tokens available.");
      return false;
    }
  }
}
