/*
 * RxJava mapping function that turns a request string into a joined channel wrapper. It asks the
 * requester's channelFactory for a channel for that string with empty params, wraps the channel in
 * a WebViewMessenger, calls join on its socket and returns the messenger.
 */
package com.zenrolix;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class RequestFunction implements io.reactivex.rxjava3.functions.Function {
	public final ConferenceSession source;
	public final EmitterRequestHandler requester;

	public RequestFunction(ConferenceSession source, EmitterRequestHandler requester) {
		this.source = source;
		this.requester = requester;
	}

	@Override
	public final Object apply(Object obj) {
		String request = (String) obj;
		PhoenixChannelProvider provider = requester;
		Map params = MapsKt.emptyMap();
		WebViewMessenger handler = new WebViewMessenger(provider.channelFactory.invoke(request, params));
		// join runs before the return, so the caller receives a messenger whose socket has already
		// been asked to join.
		handler.socket.join();
		return handler;
	}
}
