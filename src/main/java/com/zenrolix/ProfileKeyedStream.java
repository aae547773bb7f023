/*
 * Maps each WebViewMessenger to an Observable built on the shared string subject. Each string is
 * first mapped through DigitMasker with the stored FlagsService, then paired with that messenger
 * as a Kotlin Pair.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.subjects.PublishSubject;

public final class ProfileKeyedStream implements Function {
    public final PublishSubject subject;
    public final FlagsService mapper;

    public ProfileKeyedStream(PublishSubject<String> subject, FlagsService mapper) {
        this.subject = subject;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object key) {
        WebViewMessenger messenger = (WebViewMessenger) key;
        messenger.getClass();
        return subject.map(new DigitMasker(mapper)).map(new TokenPairMapper(messenger));
    }
}
