/*
 * Turns a frequency into an interval value by integer division of 1000.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class FrameIntervalMapper implements Function {
    public static final FrameIntervalMapper instance = new FrameIntervalMapper();

    @Override
    public final Object apply(Object obj) {
        Integer frequency = (Integer) obj;
        frequency.getClass();
        // For example, 30 gives 33 and 7 gives 142; a frequency of 0 throws ArithmeticException.
        long interval = 1000 / frequency.intValue();
        return Long.valueOf(interval);
    }
}
