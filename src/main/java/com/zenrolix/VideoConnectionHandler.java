/*
 * Handles a video call state by logging it, reporting a video media upgrade for the engagement,
 * and then answering the request. The upgrade report runs as its own subscription; its outcome
 * goes to the success or failure consumer and does not affect the returned observable. When the
 * offer has video or the request flag is true, the request is accepted once. In every other case
 * video is stopped and the current media state is emitted.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class VideoConnectionHandler implements Function {
    public final MediaManager provider;
    public final ConferenceSession conferenceSession;

    public final Observable handleVideoRequest(CallState callState) {
        String message = "Video connection established:" + callState.describe();
        Logger.INSTANCE.log(LogLevel.INFO, "Glia:MediaManager", message, null);
        EngagementController controller = this.provider.mediaTelemetry;
        String engagementId = this.conferenceSession.getEngagementId();
        MediaRequest.MediaKind type = MediaRequest.MediaKind.VIDEO;
        controller.getRepository().visitorSource.visitor()
                .flatMap(new AuthenticatedRequestFunction(controller, engagementId, type))
                .subscribe(new MediaUpgradeSuccessConsumer(controller, type), new MediaUpgradeFailureConsumer(controller, type));
        MediaManager manager = this.provider;
        MediaOffer media = callState.request.offer;
        if (media.getVideo() != null || BooleanChecks.isTrue(callState.request.request)) {
            // When the flag is not true, only the video offer got us here, and the request is
            // accepted through the default factory with no camera set up.
            if (!BooleanChecks.isTrue(callState.request.request)) {
                DefaultAcceptedMessageFactory factory = DefaultAcceptedMessageFactory.instance;
                // The resolved flag is set before responding, so handling the same call state a
                // second time throws instead of answering twice.
                if (!callState.resolved) {
                    callState.resolved = true;
                    return callState.responder.createObservable(factory);
                }
                throw new MedraException("Cannot accept request that is already resolved", MedraException.MedraExceptionReason.INTERNAL_ERROR);
            }
            // When the flag is true, the acceptance uses a camera factory fed by camera device
            // names, and errors fall back through VideoConnectionFallback.
            Observable cameraNames = manager.cameraDeviceSubject.map(CameraNameFunction.INSTANCE);
            ObservableCameraFactory cameraFactory = new ObservableCameraFactory(cameraNames);
            VideoAdapter factoryAdapter = new VideoAdapter(cameraFactory);
            if (!callState.resolved) {
                callState.resolved = true;
                return callState.responder.createObservable(factoryAdapter).onErrorResumeNext(new VideoConnectionFallback(manager));
            }
            throw new MedraException("Cannot accept request that is already resolved", MedraException.MedraExceptionReason.INTERNAL_ERROR);
        }
        manager.stopVideoConnection("new_media_state");
        return Observable.just(manager.mediaState);
    }

    @Override
    public Object apply(Object o) {
        return handleVideoRequest((CallState) o);
    }

    public VideoConnectionHandler(MediaManager provider, ConferenceSession conferenceSession) {
        this.provider = provider;
        this.conferenceSession = conferenceSession;
    }
}
