package com.zenrolix;

import java.util.Random;

public class ExponentialBackoff {
    /**
     * 1 s base delay, doubling per try, up to 50% jitter, capped at 30 s.
     */
    public static final ExponentialBackoff DEFAULT = new ExponentialBackoff(new Random(), 1000.0d, 2.0d, 0.5d, 30000.0d);
    public final double baseDelay;
    public final double jitter;
    public final double maxDelay;
    public final double multiplier;
    public final Random random;

    public ExponentialBackoff(Random random, double baseDelay, double multiplier, double jitter, double maxDelay) {
        this.random = random;
        this.baseDelay = baseDelay;
        this.multiplier = multiplier;
        this.jitter = jitter;
        this.maxDelay = maxDelay;
    }

    /**
     * Example: nextTry 3 gives 8000 ms. A random value of 0.42 gives an offset of floor(0.42 × 0.5
     * × 8000) = 1680; floor(4.2) = 4 is even, so the result is 6320 ms.
     */
    public final long nextDelay(long nextTry) {
        double next = this.baseDelay * Math.pow(this.multiplier, (double) nextTry);
        double randomValue = this.random.nextDouble();
        double offset = Math.floor(randomValue * this.jitter * next);
        // The same random value decides whether the jitter is subtracted or added
        if (Math.floor(10.0d * randomValue) % 2.0d == 0.0d) {
            next -= offset;
        } else {
            next += offset;
        }
        // The cap is applied after jitter, so the result never exceeds maxDelay.
        return Math.round(Math.min(next, this.maxDelay));
    }

    /**
     * Only failures without an HTTP response (network errors) are retried, while the delay before
     * the next attempt is still below the cap.
     */
    public final boolean shouldRetry(int attempt, Throwable error) {
        return error instanceof java.io.IOException && this.baseDelay * Math.pow(this.multiplier, attempt) < this.maxDelay;
    }
}
