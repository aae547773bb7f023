package com.zenrolix.androidsdk;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.engagement.EngagementFile;
import com.zenrolix.androidsdk.engagement.EngagementState;
import com.zenrolix.androidsdk.engagement.Survey;
import com.zenrolix.EngagementEndEvent;
import com.zenrolix.EngagementStateEvent;
import com.zenrolix.RetainedAtRuntime;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.function.Consumer;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The overloads of on and off that take a Runnable accept events whose payload is a supertype of
 * Unit.
 */
public interface Engagement {
	/**
	 * Gets the engagement state (status) @see {@link EngagementState}
	 */
	@NotNull
	EngagementState getState();

	/**
	 * Provides an object to operate on the chat in the current engagement.
	 */
	@NotNull
	Chat getChat();

	/**
	 * Provides an object to start/stop and operate video/audio connections if the current engagement supports it.
	 */
	@NotNull
	Media getMedia();

	/**
	 * Uploads a file in the current engagement.
	 */
	void uploadFile(
		@NonNull File file,
		@NonNull RequestCallback<EngagementFile> callback
	);

	/**
	 * Uploads a file in the current engagement.
	 *
	 * @param uri file provider uri
	 */
	void uploadFile(
		@NonNull Uri uri,
		@NonNull RequestCallback<EngagementFile> completion
	);

	void onActivityResult(
		int requestCode,
		int resultCode,
		Intent data
	);

	void getSurvey(
			@NonNull RequestCallback<Survey> callback
	);

	/**
	 * Sends the end engagement request.
	 */
	void end(@NonNull Consumer<@Nullable GliaException> callback);

	/**
	 * @hide
	 */
	final class Events {
		/**
		 * The private constructor leaves this class as a holder of shared event constants only.
		 */
		private Events() {}

		public static final EngagementEndEvent END = new EngagementEndEvent();
		public static final EngagementStateEvent STATE_UPDATE = new EngagementStateEvent();
	}

	/**
	 * @hide
	 */
	interface EngagementEvent<T> {
		@NotNull String getName();
		@NotNull Class getType();
	}

	/**
	 * Listen to particular engagement events for any changes in the engagement. Like state changes/updates, engagement end notifications, etc.
	 */
	<T> void on(
		@NonNull EngagementEvent<T> event,
		@NonNull Consumer<T> listener
	);

	/**
	 * Listen to particular engagement events for any changes in the engagement. Like state changes/updates, engagement end notifications, etc.
	 */
	void on(
		@NonNull EngagementEvent<? super Unit> event,
		@NonNull Runnable listener
	);

	/**
	 * Stop listening to particular engagement event
	 */
	<T> void off(
		@NonNull EngagementEvent<T> event,
		@NonNull Consumer<T> listener
	);

	/**
	 * Stop listening to particular engagement event
	 */
	void off(
		@NonNull EngagementEvent<? super Unit> event,
		@NonNull Runnable listener
	);

	/**
	 * The serialized names are the wire strings. Renaming a constant keeps parsing intact, but
	 * changing a serialized name does not.
	 */
	enum MediaType {
		/**
		 * Gson accepts both "text" and "chat" when reading, and always writes "text".
		 */
		@SerializedName(value = "text", alternate = "chat")
		TEXT,
		@SerializedName("audio")
		AUDIO,
		@SerializedName("phone")
		PHONE,
		@SerializedName("video")
		VIDEO,
		@SerializedName("messaging")
		MESSAGING,
		/**
		 * UNKNOWN has no serialized name, so Gson matches it only by the literal string "UNKNOWN".
		 */
		@RetainedAtRuntime
		UNKNOWN
	}

	/**
	 * Constant names and wire strings differ. For example, END_NOTIFICATION is
	 * "show_ended_notification", so parse by serialized name.
	 */
	enum ActionOnEnd {
		@SerializedName("retain")
		RETAIN,
		@SerializedName("show_survey")
		SHOW_SURVEY,
		@SerializedName("show_ended_notification")
		END_NOTIFICATION,
		@RetainedAtRuntime
		UNKNOWN
	}
}
