/*
 * Logs one INFO line for each NetworkState received and ignores the state value itself.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.NetworkState;

import io.reactivex.rxjava3.functions.Consumer;

public final class RenewalAttemptLogger implements Consumer<NetworkState> {
	public final VisitorChatController renewals;

	public RenewalAttemptLogger(VisitorChatController renewals) {
		this.renewals = renewals;
	}

	@Override
	public final void accept(NetworkState state) {
		// The tag comes from the controller's class, not from this consumer.
		String tag = ClassNames.getClassTag(renewals);

		Logger.INSTANCE.log(LogLevel.INFO, tag, "Renewal attempt after app was brought to foreground triggered", null);
	}
}
