package com.zenrolix;

public final class SessionApplyFunction implements io.reactivex.rxjava3.functions.Function<BearerToken, io.reactivex.rxjava3.core.Single<VisitorInternal>> {
    public final VisitorChatController owner;
    public final String token;
    public final AccessToken first;
    public final AccessToken second;

    public SessionApplyFunction(VisitorChatController owner, String visitorId, AccessToken expires, AccessToken refresh) {
        this.owner = owner;
        this.token = visitorId;
        this.first = expires;
        this.second = refresh;
    }

    /**
     * The visitor state's access token is read when apply runs, not at construction, and is passed
     * between the two stored tokens.
     */
    @Override
    public final io.reactivex.rxjava3.core.Single<VisitorInternal> apply(BearerToken bearerToken) {

        return owner.createAuthenticatedVisitor(token, bearerToken, first, owner.visitorState.accessToken, second);
    }
}
