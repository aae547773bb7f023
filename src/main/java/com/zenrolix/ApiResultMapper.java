/*
 * Adapts a ResultConverter to an RxJava Function, so a Retrofit Result<AccessToken> can be
 * flat-mapped into a SingleSource that carries the token.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import retrofit2.adapter.rxjava3.Result;

public final class ApiResultMapper implements Function<Result<AccessToken>, SingleSource<AccessToken>> {
	public final ResultConverter mapper;

	public ApiResultMapper(ResultConverter mapper) {
		this.mapper = mapper;
	}

	@Override
	public final SingleSource<AccessToken> apply(Result<AccessToken> result) {
		return mapper.toSingle(result);
	}
}
