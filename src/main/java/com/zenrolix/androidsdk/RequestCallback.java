package com.zenrolix.androidsdk;

import org.jetbrains.annotations.Nullable;

/**
 * @param <T> Type of callback completion value
 *
 * @hide
 */
@FunctionalInterface
public interface RequestCallback<T> {
	/**
	 * Both arguments are nullable, so implementations must check each one before use.
	 */
	void onResult(
		@Nullable T result,
		@Nullable GliaException exception
	);
}
