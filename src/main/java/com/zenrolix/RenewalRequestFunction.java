/*
 * Renews the visitor's access token from an optional device token. It builds the request from
 * stored visitor state, sends it keyed by the provider id, and unwraps the Result into an
 * AccessToken. It then passes the token on, logs it or reports the failure, and returns an
 * Observable.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

public final class RenewalRequestFunction implements Function<Optional<String>, Observable<AccessToken>> {
	public final VisitorTokenManager renewals;

	public RenewalRequestFunction(VisitorTokenManager renewals) {
		this.renewals = renewals;
	}

	@Override
	public final Observable<AccessToken> apply(Optional<String> deviceToken) {
		String providerId = renewals.visitorState.getAuthenticationProvider2().getId();
		// An empty Optional becomes null, so the request body then has no device token and
		// VisitorTokenConsumer also receives null.
		String token = deviceToken.orElse(null);

		TokenRenewalRequest request = new TokenRenewalRequest(
				new DeviceTokenBody(token),
				renewals.visitorState.getJwtToken2(),
				renewals.visitorState.jwtToken,
				renewals.visitorState.getAuthenticationProvider2().getName()
		);
		Single single = renewals.visitorRepository.api.renew(providerId, request);

		// The doOnSuccess callbacks run in the order attached, so the token is passed on before
		// the success is logged. The error still reaches subscribers after the handler runs.
		return single
				.flatMap(new ResultFlatMapper(ResultConverter.instance))
				.doOnSuccess(new VisitorTokenConsumer(renewals, token))
				.doOnSuccess(new TokenRenewedLogger(renewals, providerId))
				.doOnError(new VisitorTokenRenewFailureHandler(renewals, providerId))
				.toObservable();
	}
}
