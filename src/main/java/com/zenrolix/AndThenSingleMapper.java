/*
 * RxJava mapper that stores each emitted LocaleDictionary through the service's localeStorage with
 * the held auth token, then emits that same dictionary again.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class AndThenSingleMapper implements Function {
    public final RemoteLocaleLoader service;
    public final String authToken;

    public AndThenSingleMapper(RemoteLocaleLoader remoteLocaleLoader, String authToken) {
        this.service = remoteLocaleLoader;
        this.authToken = authToken;
    }

    @Override
    public final Object apply(Object obj) {
        LocaleDictionary localeDictionary = (LocaleDictionary) obj;
        localeDictionary.getClass();
        // andThen subscribes to Single.just only after the store Completable completes, so a
        // failed store errors the result and no dictionary is emitted.
        return this.service.localeStorage.store(localeDictionary, this.authToken).andThen(Single.just(localeDictionary));
    }
}
