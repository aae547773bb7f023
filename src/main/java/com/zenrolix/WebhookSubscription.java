/*
 * Holds a webhook's target URL, the events it subscribes to and its extra request headers, with
 * Gson field names for serialization.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WebhookSubscription {
	/**
	 * URL the webhook is sent to
	 */
	@SerializedName("url")
	public final String url;
	/**
	 * The events we are subscribing for
	 */
	@SerializedName("events")
	public final List<String> events;
	/**
	 * Map of headers added to the webhook request
	 */
	@SerializedName("headers")
	public final Map<String, String> headers;

	public WebhookSubscription(
			@NonNull String url,
			@NonNull List<String> events,
			@NonNull Map<String, String> headers
	) {
		// The list and map are stored as given, not copied, so later changes by the caller alter
		// this object's equality and hash.
		this.url = url;
		this.events = events;
		this.headers = headers;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		// Matching exact classes means a WebhookSubscription never equals an instance of a
		// subclass, even one with identical fields.
		if (o != null && getClass() == o.getClass()) {
			WebhookSubscription that = (WebhookSubscription) o;
			return Objects.equals(url, that.url) && Objects.equals(events, that.events) && Objects.equals(headers, that.headers);
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		return Objects.hash(url, events, headers);
	}
}
