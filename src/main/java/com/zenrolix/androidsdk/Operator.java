package com.zenrolix.androidsdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import java.util.Optional;

public interface Operator {
	/**
	 * The operator ID.
	 */
	String getId();

	/**
	 * The operator name.
	 */
	String getName();

	/**
	 * The operator picture. May be {@code null}.
	 */
	Picture getPicture();

	/**
	 * List of supported media types (such as audio, video, etc.) by operator @see {@link Engagement.MediaType}
	 */
	Engagement.MediaType[] getAvailableMedia();

	/**
	 * Equality and hash use only the url, so two pictures with null urls are equal.
	 */
	class Picture {
		@SerializedName("url")
		private final String url;

		public Picture(String pictureUrl) {
			this.url = pictureUrl;
		}

		/**
		 * URL of the picture
		 */
		public Optional<String> getURL() {
			// A null url gives an empty Optional instead of null.
			return Optional.ofNullable(url);
		}

		@NonNull
		@Override
		public String toString() {
			return "Picture{" +
					"pictureUrl='" + url + '\'' +
					'}';
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			// Because instanceof is used, subclass instances can compare equal to a Picture.
			if (!(o instanceof Picture)) return false;
			Picture picture = (Picture) o;
			return Objects.equals(url, picture.url);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(url);
		}
	}
}
