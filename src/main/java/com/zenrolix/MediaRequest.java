/*
 * Gson request body naming a media kind; the enum name is lowercased with Locale.ROOT, so VIDEO
 * becomes "video" under any device locale.
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class MediaRequest {
        public enum MediaKind {
            AUDIO,
            VIDEO
        }

        @SerializedName("media")
        private final String media;

        public MediaRequest(MediaKind media) {
            this.media = media.toString().toLowerCase(Locale.ROOT);
        }
}
