/*
 * Builds a table from Engagement.MediaType ordinals to case numbers: AUDIO maps to 1, VIDEO to 2,
 * and every other constant stays 0.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;

public abstract class MediaTypeSwitchMap2 {
	public static final int[] $SwitchMap$com$glia$androidsdk$Engagement$MediaType;

	static {
		int[] map = new int[Engagement.MediaType.values().length];
		try {
			// Each guard lets the table still build if the constant is absent from the enum loaded
			// at runtime; that entry then stays 0.
			map[Engagement.MediaType.AUDIO.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[Engagement.MediaType.VIDEO.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$com$glia$androidsdk$Engagement$MediaType = map;
	}
}
