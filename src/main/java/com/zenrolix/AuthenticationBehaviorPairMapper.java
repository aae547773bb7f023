/*
 * Turns a pair of AccessToken values into an ApiClient authentication call, using the Behavior
 * fixed at construction, and returns its SingleSource for flat-mapping.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.visitor.Authentication;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import kotlin.Pair;

public final class AuthenticationBehaviorPairMapper implements Function<Pair<AccessToken, AccessToken>, SingleSource<AccessToken>> {
	public final ApiClient handler;
	public final Authentication.Behavior behavior;

	public AuthenticationBehaviorPairMapper(ApiClient handler, Authentication.Behavior behavior) {
		this.handler = handler;
		this.behavior = behavior;
	}

	@Override
	public final SingleSource<AccessToken> apply(Pair<AccessToken, AccessToken> pair) {
		// The pair's first element goes in as the JWT argument and the second as the device
		// argument, so the upstream order matters.
		AccessToken jwtToken = pair.component1();
		AccessToken deviceID = pair.component2();

		return handler.authenticate(behavior, jwtToken, deviceID);
	}
}
