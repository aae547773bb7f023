/*
 * Uses an emitted bearer token's value to fetch the file with the stored id from the repository's
 * API, returning what getFile returns.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class KeyedLookup implements Function {
    public final MessageRepository repository;
    public final String id;

    public KeyedLookup(MessageRepository repository, String id) {
        this.repository = repository;
        this.id = id;
    }

    @Override
    public final Object apply(Object o) {
        BearerToken it = (BearerToken) o;
        return this.repository.api.getFile(it.getValue(), this.id);
    }
}
