/*
 * Maps each MediaSourceKey to mediaRepository.observeMediaSource(key); the repository is fixed at
 * construction, and every key is sent to it.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ResponseMapperFunction implements Function {
    public final MediaRepositoryImpl mediaRepository;

    public ResponseMapperFunction(MediaRepositoryImpl mediaRepository) {
        this.mediaRepository = mediaRepository;
    }

    @Override
    public final Object apply(Object o) {
        MediaSourceKey key = (MediaSourceKey) o;
        return this.mediaRepository.observeMediaSource(key);
    }
}
