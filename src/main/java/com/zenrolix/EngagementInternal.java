/*
 * Holds one engagement, either read from JSON under the SerializedName keys or built directly
 * through the constructor, and answers questions about it. All fields but the operator are final,
 * and setOperatorPicture replaces the operator with a copy that carries a new picture URL. The
 * media type is derived from the media settings. The operator's available media come from its own
 * media_type value, held in the nested OperatorInternal. Equality, hashing and the string form
 * each cover all thirteen fields.
 */
package com.zenrolix;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.engagement.EngagementState;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class EngagementInternal {
    @SerializedName("id")
    private final String id;
    @SerializedName("platform")
    private final String platform;
    @SerializedName("channel_url")
    private final String channelUrl;
    @SerializedName("site_id")
    private final String siteId;
    @SerializedName("status")
    private final EngagementState.VisitorStatus status;

    @SerializedName("transferrable_sites")
    private final List<EntityId> transferableSites;

    @SerializedName("media")
    private final MediaSettings media;
    @SerializedName("capabilities")
    private final TextCapabilities capabilities;

    /**
     * Not final because setOperatorPicture swaps in a new OperatorInternal.
     */
    @SerializedName("operator")
    private OperatorInternal operator;

    @SerializedName("restarted_from_engagement_id")
    private final String restartedFromEngagementId;
    @SerializedName("on_end")
    private final Engagement.ActionOnEnd onEnd;
    @SerializedName("interaction_id")
    private final String interactionId;
    @SerializedName("rooms")
    private final List<RoomInternal> rooms;

    @VisibleForTesting
    public EngagementInternal(
            String id,
            String platform,
            String channelUrl,
            String siteId,
            OperatorInternal operator,
            List<EntityId> transferableSites,
            MediaSettings media,
            EngagementState.VisitorStatus status,
            TextCapabilities capabilities,
            String restartedFromEngagementId,
            Engagement.ActionOnEnd onEnd,
            String interactionId,
            List<RoomInternal> rooms
    ) {
        this.id = id;
        this.platform = platform;
        this.channelUrl = channelUrl;
        this.siteId = siteId;
        this.operator = operator;
        this.transferableSites = transferableSites;
        this.media = media;
        this.status = status;
        this.capabilities = capabilities;
        this.restartedFromEngagementId = restartedFromEngagementId;
        this.onEnd = onEnd;
        this.interactionId = interactionId;
        this.rooms = rooms;
    }

    public final String getChannelUrl() {
        return channelUrl;
    }

    public final String getEngagementId() {
        return id;
    }

    public final EngagementState.VisitorStatus getStatus() {
        return status;
    }

    /**
     * Exact, case-sensitive match against the stored site id. The stored id must be non-null,
     * while a null argument simply yields false.
     */
    public final boolean isSiteId(String siteId) {
        return this.siteId.equals(siteId);
    }

    public final OperatorInternal getOperator() { return operator; }

    public final List<EntityId> getTransferableSites() { return transferableSites; }

    public final Optional<MediaSettings> getOptionalMedia() {
        return Optional.ofNullable(media);
    }

    /**
     * Video ranks above audio, and both rank above text. With video present but inactive and audio
     * active, the result is AUDIO. With no media settings at all, it is TEXT.
     */
    public final Engagement.MediaType getMediaType() {
        if (media == null) {
            return Engagement.MediaType.TEXT;
        }
        if (media.getVideo() != null && media.getVideo().isActive()) {
            return Engagement.MediaType.VIDEO;
        } else if (media.getAudio() != null && media.getAudio().isActive()) {
            return Engagement.MediaType.AUDIO;
        } else {
            return Engagement.MediaType.TEXT;
        }
    }

    /**
     * Builds a replacement rather than editing the current operator, reusing its id, name and
     * available media. The current operator must be non-null.
     */
    public final void setOperatorPicture(String pictureUrl) {
        OperatorInternal updated = new OperatorInternal(
                operator.getId(),
                operator.getName(),
                pictureUrl,
                operator.getAvailableMedia()
        );
        // The constructor leaves mediaType unset, so it is copied by hand. Without this line, the
        // copy's getAvailableMedia would take its null branch and return an empty array.
        updated.mediaType = operator.mediaType;
        this.operator = updated;
    }

    public final TextCapabilities getCapabilities() {
        return capabilities;
    }

    /**
     * Compares the platform string exactly. A null platform gives false here and in isOmnibrowse.
     */
    public final boolean isOmnicore() {
        return "omnicore".equals(platform);
    }

    public final boolean isOmnibrowse() {
        return "omnibrowse".equals(platform);
    }

    /**
     * A picture URL that is present but empty is filtered out, so it counts as no picture. The
     * operator must be non-null.
     */
    public final boolean hasOperatorPicture() {
        return operator.getPictureUrlOptional()
                .filter(pictureUrl -> !TextUtils.isEmpty(pictureUrl))
                .isPresent();
    }

    public final Engagement.ActionOnEnd getOnEnd() {
        return onEnd;
    }

    public final String getInteractionId() { return interactionId; }

    /**
     * A null rooms list comes back as Collections.emptyList(), which is immutable, so callers need
     * no null check but cannot add to the result.
     */
    public final List<RoomInternal> getRooms() {
        return Optional.ofNullable(rooms)
                .orElse(Collections.emptyList());
    }

    @Override
    public final boolean equals(final Object o) {
        // Uses instanceof, so a subclass instance can equal an EngagementInternal. Enum fields are
        // compared by identity and the rest with Objects.equals, which treats two nulls as equal.
        if (o instanceof EngagementInternal) {
            EngagementInternal that = (EngagementInternal) o;
            return Objects.equals(id, that.id)
                    && Objects.equals(platform, that.platform)
                    && Objects.equals(channelUrl, that.channelUrl)
                    && Objects.equals(siteId, that.siteId)
                    && status == that.status
                    && Objects.equals(transferableSites, that.transferableSites)
                    && Objects.equals(media, that.media)
                    && Objects.equals(capabilities, that.capabilities)
                    && Objects.equals(operator, that.operator)
                    && Objects.equals(restartedFromEngagementId, that.restartedFromEngagementId)
                    && onEnd == that.onEnd
                    && Objects.equals(interactionId, that.interactionId)
                    && Objects.equals(rooms, that.rooms);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal engagements share a hash
        // code.
        return Objects.hash(id, platform, channelUrl, siteId, status, transferableSites, media, capabilities, operator, restartedFromEngagementId, onEnd, interactionId, rooms);
    }

    @Override
    public final String toString() {
        return "EngagementInternal{" +
                "id='" + id + '\'' +
                ", siteId='" + siteId + '\'' +
                ", interactionId='" + interactionId + '\'' +
                ", platform='" + platform + '\'' +
                ", channelUrl='" + channelUrl + '\'' +
                ", status=" + status +
                ", transferableSites=" + transferableSites +
                ", media=" + media +
                ", capabilities=" + capabilities +
                ", operator=" + operator +
                ", restartedFromEngagementId='" + restartedFromEngagementId + '\'' +
                ", onEnd=" + onEnd +
                ", rooms=" + rooms +
                '}';
    }

    /**
     * Operator received with an engagement. It adds the operator's highest media type, from which
     * the list of media it can offer is derived.
     */
    public static class OperatorInternal extends OperatorImpl {

        @SerializedName("media_type")
        private Engagement.MediaType mediaType;

        public OperatorInternal(String id, String name, String pictureUrl, @NonNull Engagement.MediaType[] availableMedia) {
            super(id, name, pictureUrl, availableMedia);
        }

        @Override
        public final Engagement.MediaType[] getAvailableMedia() {
            // An operator with no media_type offers nothing. This includes one built through the
            // constructor alone.
            if (mediaType == null) {
                return new Engagement.MediaType[]{};
            }

            // Each level includes the lower ones: VIDEO gives VIDEO, AUDIO, PHONE and TEXT, AUDIO
            // drops VIDEO, and TEXT keeps only TEXT. A fresh array is built on every call, so a
            // caller may modify it.
            switch (mediaType) {
                case AUDIO:
                    return new Engagement.MediaType[]{Engagement.MediaType.AUDIO, Engagement.MediaType.PHONE, Engagement.MediaType.TEXT};
                case VIDEO:
                    return new Engagement.MediaType[]{Engagement.MediaType.VIDEO, Engagement.MediaType.AUDIO, Engagement.MediaType.PHONE, Engagement.MediaType.TEXT};
                case TEXT:
                    return new Engagement.MediaType[]{Engagement.MediaType.TEXT};
                // Any other value, such as PHONE, is logged as unsupported and falls through to
                // the empty array below.
                default:
                    Logger.instance.e("Glia:Engagement", "Unsupported highest media type: " + mediaType, null);
            }
            return new Engagement.MediaType[]{};
        }
    }
}
