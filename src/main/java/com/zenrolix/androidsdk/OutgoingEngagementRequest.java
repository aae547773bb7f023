package com.zenrolix.androidsdk;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * This request cannot be accepted or declined, only cancelled. cancel can be called with or
 * without a callback for its result or error.
 */
public interface OutgoingEngagementRequest extends EngagementRequest {
	/**
	 * Get id
	 */
	@Override
	String getId();

	/**
	 * Holds information about an outcome for an engagement or if it has not yet been resolved <code>Optional.empty</code> is returned.
	 */
	@Override
	Optional<Outcome> getOutcome();

	/**
	 * Cancel an ongoing engagement request
	 */
	void cancel();

	/**
	 * Cancel engagement request and callback with possible error/outcome for the cancel operation.
	 */
	void cancel(
		Consumer<GliaException> onResultCallback
	);

	/**
	 * Listen to engagement request events such as a successful operator connection or operator disconnection.
	 */
	@Override
	<T> void on(
		EngagementRequestEvent<T> event,
		Consumer<T> listener
	);

	/**
	 * Listen to engagement request events such as a successful operator connection or operator disconnection.
	 */
	@Override
	void on(
		EngagementRequestEvent<? super Void> event,
		Runnable listener
	);

	/**
	 * Stop listening to particular engagement request events
	 */
	@Override
	<T> void off(
		EngagementRequestEvent<T> event,
		Consumer<T> listener
	);

	/**
	 * Stop listening to particular engagement request events
	 */
	@Override
	void off(
		EngagementRequestEvent<? super Void> event,
		Runnable listener
	);
}
