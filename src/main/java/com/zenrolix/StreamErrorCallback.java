/*
 * RxJava error consumer that reports each Throwable to the stored RequestCallback<InputStream>
 * through CallbackUtils.notifyCallbackThrowable.
 */
package com.zenrolix;

import java.io.InputStream;

public final class StreamErrorCallback implements io.reactivex.rxjava3.functions.Consumer {
	public final com.zenrolix.androidsdk.RequestCallback callback;

	public StreamErrorCallback(com.zenrolix.androidsdk.RequestCallback<InputStream> callback) {
		this.callback = callback;
	}

	@Override
	public final void accept(Object obj) {
		Throwable throwable = (Throwable) obj;

		CallbackUtils.notifyCallbackThrowable(callback, throwable);
	}
}
