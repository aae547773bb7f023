/*
 * Turns an engagement's channel URL into a WebSocket URL with no query string.
 */
package com.zenrolix;

import android.net.Uri;

public abstract class UrlSanitizer {
    public static final String sanitizeUrl(EngagementInternal engagementInternal) {
        String channelUrl = engagementInternal.getChannelUrl();
        channelUrl.getClass();
        String sanitizedUrl = WebSocketUrls.INSTANCE.withWssScheme(channelUrl);
        // clearQuery drops the whole query string but leaves the scheme, host, path and fragment
        // as they are.
        String url = Uri.parse(sanitizedUrl).buildUpon().clearQuery().build().toString();
        url.getClass();
        return url;
    }
}
