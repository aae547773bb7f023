/*
 * Maps each visitor to the result of ApiClient.authenticate with the behavior fixed at
 * construction, so a visitor stream can continue into authentication; a null visitor throws
 * NullPointerException first.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.visitor.Authentication;

import io.reactivex.rxjava3.functions.Function;

public final class VisitorAuthFunction implements Function {
    public final ApiClient service;
    public final Authentication.Behavior behavior;

    public VisitorAuthFunction(ApiClient apiClient, Authentication.Behavior behavior) {
        service = apiClient;
        this.behavior = behavior;
    }

    @Override
    public final Object apply(Object visitor) {
        VisitorInternal retVisitor = (VisitorInternal) visitor;
        retVisitor.getClass();
        return service.authenticate(behavior, retVisitor);
    }
}
