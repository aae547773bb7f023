/*
 * Implements pause and resume of live observation by toggling masking of the SENSITIVE_DATA
 * category on the held EngagementConfig.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.liveobservation.LiveObservation;

import org.jetbrains.annotations.NotNull;

public final class LiveObservationImpl implements LiveObservation {

    @NotNull
    public final EngagementConfig dataMasker;

    public LiveObservationImpl(@NotNull EngagementConfig dataMasker) {
        this.dataMasker = dataMasker;
    }

    @Override
    public final void pause() {
        // Pausing turns masking on and resuming turns it off; no other mask category is touched.
        dataMasker.setMasked(EngagementConfig.MaskCategory.SENSITIVE_DATA, true);
    }

    @Override
    public final void resume() {
        dataMasker.setMasked(EngagementConfig.MaskCategory.SENSITIVE_DATA, false);
    }
}
