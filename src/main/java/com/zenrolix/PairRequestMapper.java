/*
 * RxJava mapping function that takes a Pair of two strings and starts an upload through the upload
 * service of the service's repository. It passes both strings in order, followed by the stored
 * ContentSource.
 */
package com.zenrolix;

public final class PairRequestMapper implements io.reactivex.rxjava3.functions.Function {
    public final EngagementBase service;
    public final ContentSource request;

    public PairRequestMapper(EngagementBase service, ContentSource request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public final Object apply(Object obj) {
        kotlin.Pair pair = (kotlin.Pair) obj;


        // component1 and component2 are the pair's first and second values, and both casts expect
        // String.
        String first = (String) pair.component1();
        String second = (String) pair.component2();


        return service.repository.getUploadService().upload(first, second, request);
    }
}
