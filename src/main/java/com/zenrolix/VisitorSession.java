package com.zenrolix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class VisitorSession extends VisitorSessionBase {
    public String timestamp;
    public String storedVisitorId;
    public String storedWsPath;
    public AccessToken storedAccessToken;

    public VisitorSession(@NotNull VisitorPreferences preferences) {
        super(preferences);
    }

    @Override
    public final String getVisitorId() {
        return storedVisitorId;
    }

    @Override
    public final AccessToken getAccessToken() {
        return storedAccessToken;
    }

    @Override
    public final String getInteractionStateWsPath() {
        return storedWsPath;
    }

    /**
     * Parsed again from the stored text on every call.
     */
    @Override
    public final Date getTokenExpiresAt() {
        return DateUtils.parseDate(timestamp);
    }

    @Override
    public final String getRefreshToken() {
        return null;
    }

    /**
     * Stores the expiry as now plus defaultExpiry in UTC text. For example, a 30-minute expiry at
     * 12:00 stores 12:30. storedWsPath keeps its old value when there is no connection or path. The
     * FCM token is saved on every call.
     */
    @Override
    public final void updateVisitorToken(VisitorInternal visitor, String fcmToken) {
        this.storedAccessToken = visitor.getAccessToken();
        storedVisitorId = visitor.getVisitorId();
        long currentTimeMillis = System.currentTimeMillis();
        timestamp = DateUtils.formatUtc(new Date(DEFAULT_EXPIRY_MS + currentTimeMillis));
        ConnectionInternal connection = visitor.getConnection();
        String wsPath = (connection != null ? connection.getInteractionStateWsPath() : null);
        if (wsPath != null) {
            storedWsPath = wsPath;
        }
        getVisitorPreferences().saveFcmToken(fcmToken);
    }

    /**
     * Resets the stored time to now, without the defaultExpiry offset that update adds.
     */
    @Override
    public final void refreshTimestamp() {
        timestamp = DateUtils.formatUtc(new Date());
        ClassNames.getClassTag(this);
    }
}
