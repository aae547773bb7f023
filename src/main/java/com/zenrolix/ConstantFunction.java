/*
 * Maps every input, whatever its value, to the same MediaRequestBody held since construction.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ConstantFunction implements Function {
    public final MediaRequestBody value;

    public ConstantFunction(MediaRequestBody value) {
      this.value = value;
    }

    @Override
    public final Object apply(Object obj) {
        return value;
    }
}
