/*
 * Stateless Rx mapper that wraps each emitted EngagementFile in a non-empty Optional.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.EngagementFile;

import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

public final class OptionalFileWrapper implements Function {
    public static final OptionalFileWrapper instance = new OptionalFileWrapper();

    @Override
    public final Object apply(Object value) {
        return Optional.of((EngagementFile) value);
    }
}
