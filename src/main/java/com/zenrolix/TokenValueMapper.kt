/*
 * Unwraps an Optional string, giving an empty string when the Optional is empty.
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Function
import java.util.Optional

internal class TokenValueMapper : Function<Optional<String>, String> {
    public override fun apply(optionalTokenValue: Optional<String>): String {
        return optionalTokenValue.orElse("")
    }
}
