/*
 * Typed RxJava function that, given a BearerToken, creates an authenticated visitor through the
 * owner controller and returns its Single<VisitorInternal>. It forwards the FCM token and id token
 * captured at construction, the bearer token, the owner's current visitor access token and the
 * previous visitor token.
 */
package com.zenrolix;

public final class SessionApplyFunction implements io.reactivex.rxjava3.functions.Function<BearerToken, io.reactivex.rxjava3.core.Single<VisitorInternal>> {
    public final VisitorChatController owner;
    public final String fcmToken;
    public final AccessToken idToken;
    public final AccessToken previousVisitorToken;

    public SessionApplyFunction(VisitorChatController owner, String fcmToken, AccessToken idToken, AccessToken previousVisitorToken) {
        this.owner = owner;
        this.fcmToken = fcmToken;
        this.idToken = idToken;
        this.previousVisitorToken = previousVisitorToken;
    }

    @Override
    public final io.reactivex.rxjava3.core.Single<VisitorInternal> apply(BearerToken bearerToken) {

        // owner.visitorState.accessToken is read when apply runs, not at construction, so it
        // reflects the visitor state at that moment.
        return owner.createAuthenticatedVisitor(fcmToken, bearerToken, idToken, owner.visitorState.accessToken, previousVisitorToken);
    }
}
