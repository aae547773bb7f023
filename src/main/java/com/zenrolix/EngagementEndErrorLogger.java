/*
 * Shared RxJava error consumer that logs each Throwable under the "Glia:LiveObservation" tag, with
 * a fixed message about the 'engagement end' event.
 */
package com.zenrolix;

public final class EngagementEndErrorLogger implements io.reactivex.rxjava3.functions.Consumer {
	public static final EngagementEndErrorLogger INSTANCE = new EngagementEndErrorLogger();

	@Override
	public final void accept(Object obj) {
		Throwable error = (Throwable) obj;

		Logger.INSTANCE.log("Glia:LiveObservation", "Error listening to 'engagement end' event", error);
	}
}
