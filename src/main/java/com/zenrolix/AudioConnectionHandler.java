/*
 * Reacts to an established audio connection by starting a request that reports the audio media
 * kind for the current engagement, then logging the conference ID. The RxJava accept entry point
 * casts its argument and delegates to onAudioConnected, which does not read that Optional.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Optional;

public final class AudioConnectionHandler implements Consumer {
    public final MediaManager mediaManager;
    public final Optional conferenceInfo;
    public final ConferenceSession conferenceSession;

    public AudioConnectionHandler(MediaManager mediaManager, ConferenceSession conferenceSession, Optional<MediaSettings.MediaChannel> conferenceInfo) {
        this.mediaManager = mediaManager;
        this.conferenceSession = conferenceSession;
        this.conferenceInfo = conferenceInfo;
    }

    public final void onAudioConnected(Optional optional) {
        EngagementController engagementController = this.mediaManager.mediaTelemetry;
        String engagementId = this.conferenceSession.getEngagementId();
        MediaRequest.MediaKind mediaKind = MediaRequest.MediaKind.AUDIO;
        // The visitor is resolved first so that the request can be authenticated. Results go to
        // the success or failure consumer, and the log below does not depend on their outcome.
        engagementController.getRepository().visitorSource.visitor()
                .flatMap(new AuthenticatedRequestFunction(engagementController, engagementId, mediaKind))
                .subscribe(new MediaUpgradeSuccessConsumer(engagementController, mediaKind), new MediaUpgradeFailureConsumer(engagementController, mediaKind));
        // conferenceInfo must hold a value here, because Optional.get throws
        // NoSuchElementException when it is empty.
        final String message = "Audio connection established:conference_id=" + ((MediaSettings.MediaChannel) this.conferenceInfo.get()).getConferenceId();
        Logger.instance.log(LogLevel.INFO, "Glia:MediaManager", message, null);
    }

    @Override
    public final void accept(Object o) {
        onAudioConnected((Optional) o);
    }
}
