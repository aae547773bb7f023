package com.zenrolix.androidsdk;

import com.zenrolix.EngagementRequestOutcomeEvent;
import com.zenrolix.RetainedAtRuntime;
import com.google.gson.annotations.SerializedName;

import java.util.Optional;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public interface EngagementRequest {
	/**
	 * Get id of an engagement request.
	 */
	String getId();

	/**
	 * Holds information about an outcome for an engagement or if it has not yet been resolved <code>Optional.empty</code> is returned.
	 */
	Optional<Outcome> getOutcome();

	/**
	 * Several names differ from their wire strings: VISITOR_CANCELED is "visitor_cancel" and
	 * TIMEOUT is "timed_out". Always map through SerializedName, never through name().
	 */
	enum Outcome {
		@SerializedName("rejected")
		REJECTED,
		@SerializedName("accepted")
		ACCEPTED,
		@SerializedName("visitor_cancel")
		VISITOR_CANCELED,
		@SerializedName("operator_cancel")
		OPERATOR_CANCELED,
		@SerializedName("timed_out")
		TIMEOUT,
		@SerializedName("operator_left")
		OPERATOR_LEFT,
		@SerializedName("visitor_left")
		VISITOR_LEFT,
		/**
		 * UNKNOWN has no serialized name, so Gson matches it only by its constant name.
		 */
		@RetainedAtRuntime
		UNKNOWN
	}

	/**
	 * Listen to engagement request events such as a successful operator connection or operator disconnection.
	 */
	<T> void on(
		EngagementRequestEvent<T> event,
		Consumer<T> listener
	);

	/**
	 * Listen to engagement request events such as a successful operator connection or operator disconnection.
	 */
	void on(
		EngagementRequestEvent<? super Void> event,
		Runnable listener
	);

	/**
	 * Stop listening to particular engagement request events
	 */
	<T> void off(
		EngagementRequestEvent<T> event,
		Consumer<T> listener
	);

	/**
	 * Stop listening to particular engagement request events
	 */
	void off(
		EngagementRequestEvent<? super Void> event,
		Runnable listener
	);

	/**
	 * @hide
	 */
	final class Events {
		/**
		 * This is a single shared event key, and on and off both take it.
		 */
		public static final EngagementRequestOutcomeEvent OUTCOME = new EngagementRequestOutcomeEvent();
	}

	/**
	 * @hide
	 */
	interface EngagementRequestEvent<T> {
		@NotNull String getName();
		@NotNull Class getType();
	}
}
