package com.zenrolix.androidsdk;

import androidx.annotation.Nullable;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * This request is answered with accept or decline, each reporting through a GliaException
 * consumer. The outgoing kind can only be cancelled.
 */
public interface IncomingEngagementRequest extends EngagementRequest {
	/**
	 * Get the id of an engagement request.
	 */
	@Override
	String getId();

	/**
	 * Holds information about an outcome for an engagement or if it has not yet been resolved <code>Optional.empty</code> is returned.
	 */
	@Override
	Optional<Outcome> getOutcome();

	/**
	 * Accept the engagement request, optionally with customData (default is {@code null}).
	 */
	void accept(
		@Nullable String customData,
		Consumer<GliaException> onResultCallback
	);

	/**
	 * Decline the engagement request.
	 */
	void decline(
		Consumer<GliaException> onResultCallback
	);

	/**
	 * See @Link{@link Operator} for more information.
	 */
	Operator getOperator();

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
