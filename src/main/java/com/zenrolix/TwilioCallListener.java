/*
 * Bridges a Twilio voice Call's lifecycle into an RxJava Single and the conference session. A
 * connect failure ends the Single with a MedraException whose reason depends on the Twilio error
 * code. A successful connect stores the Call on the session, starts polling call quality warnings
 * into the session's store, keeps that subscription in the session's disposables and succeeds the
 * Single with the session. A disconnect pushes "disconnected" onto the session's mutedEvents; the
 * ringing and reconnect callbacks do nothing.
 */
package com.zenrolix;

import com.twilio.voice.Call;
import com.twilio.voice.CallException;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class TwilioCallListener implements Call.Listener {
	public final SingleEmitter emitter;
	public final TwilioCallManager sessionHolder;
	public final Token callSession;

	public TwilioCallListener(SingleEmitter emitter, TwilioCallManager sessionHolder, Token callSession) {
		this.emitter = emitter;
		this.sessionHolder = sessionHolder;
		this.callSession = callSession;
	}

	@Override
	public void onRinging(Call call) {
	}

	@Override
	public void onConnectFailure(Call call, CallException e) {
		SingleEmitter singleEmitter = emitter;


		// For example, code 31005 gives NETWORK_TIMEOUT, while any code outside the three listed,
		// such as 31000, gives INTERNAL_ERROR.
		int errorCode = e.getErrorCode();
		MedraException medraException;
		// These Twilio error codes are reported as network timeouts.
		if (errorCode == 31005 || errorCode == 31502 || errorCode == 31530) {
			medraException = new MedraException(e.getMessage(), MedraException.MedraExceptionReason.NETWORK_TIMEOUT);
		} else {
			medraException = new MedraException(e.getMessage(), MedraException.MedraExceptionReason.INTERNAL_ERROR);
		}


		singleEmitter.onError(medraException);
	}

	@Override
	public void onReconnecting(Call call, CallException e) {
	}

	@Override
	public void onReconnected(Call call) {
	}

	@Override
	public void onConnected(Call call) {
		// callSession must be an AudioConferenceImpl, because both this method and onDisconnected
		// cast it.
		AudioConferenceImpl controller = (AudioConferenceImpl) callSession;
		controller.call = call;
		CompositeDisposable disposables = controller.disposables;
		io.reactivex.rxjava3.core.Observable observable = controller.callSettings.poll(new CallQualityWarningsFetcher(call));
		ChatSubscriber store = controller.callSettings.store;
		io.reactivex.rxjava3.disposables.Disposable observe = observable.subscribe(new CallQualityWarningConsumer(store));
		// Adding the subscription to the session's disposables ties the polling's lifetime to that
		// composite.
		disposables.add(observe);
		// onSuccess comes last, so subscribers see the session only after the Call is stored and
		// polling has started.
		emitter.onSuccess(callSession);
	}

	@Override
	public void onDisconnected(Call call, CallException e) {
		((AudioConferenceImpl) callSession).mutedEvents.onNext("disconnected");
	}
}
