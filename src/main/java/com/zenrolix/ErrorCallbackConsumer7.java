/*
 * Forwards each error from an RxJava chain to a RequestCallback through CallbackUtils, so stream
 * failures reach the caller's callback.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorCallbackConsumer7 implements Consumer<Throwable> {
	public final RequestCallback callback;

	public ErrorCallbackConsumer7(RequestCallback<Void> callback) {
		this.callback = callback;
	}

	@Override
	public final void accept(Throwable throwable) {
		CallbackUtils.notifyCallbackThrowable(callback, throwable);
	}
}
