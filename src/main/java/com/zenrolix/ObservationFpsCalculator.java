package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.NetworkState;
import com.zenrolix.androidsdk.site.SiteInfo;

import io.reactivex.rxjava3.functions.BiFunction;

import kotlin.Result;

/**
 * Combines the current network state with a site info lookup result to pick the live observation
 * frame rate.
 */
public final class ObservationFpsCalculator implements BiFunction {
    public final LiveObservationFrameRateUseCase useCase;

    public ObservationFpsCalculator(LiveObservationFrameRateUseCase liveObservationFrameRateUseCase) {
        this.useCase = liveObservationFrameRateUseCase;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        Object value;
        NetworkState networkState = (NetworkState) obj;
        Result result = (Result) obj2;
        networkState.getClass();
        LiveObservationFrameRateUseCase liveObservationFrameRateUseCase = this.useCase;
        Object obj3 = result.unbox_impl();
        liveObservationFrameRateUseCase.getClass();
        // A failed site info lookup is treated like missing settings rather than passed on, so the
        // default rate applies.
        if (Result.isFailure_impl(obj3)) {
            obj3 = null;
        }
        SiteInfoInternal siteInfoInternal = (SiteInfoInternal) obj3;
        SiteInfo.ObservationFpsSettings observationFpsSettings = null;
        if (siteInfoInternal != null) {
            observationFpsSettings = siteInfoInternal.observationFpsSettings;
        }
        // Without settings the rate falls back to 10 frames per second. With settings, metered
        // networks use the metered value and all other networks the unlimited one.
        if (observationFpsSettings == null) {
            Logger.INSTANCE.log(LogLevel.INFO, "Glia:LiveObservationFrameRateUseCase",
                    "ObservationFpsSettings are not provided... Applying default FPS", null);
            value = 10;
        } else if (networkState.isMetered()) {
            Logger.INSTANCE.log(LogLevel.INFO, "Glia:LiveObservationFrameRateUseCase",
                    "Applying FPS settings for metered network", null);
            value = Integer.valueOf(observationFpsSettings.forMeteredInternet());
        } else {
            Logger.INSTANCE.log(LogLevel.INFO, "Glia:LiveObservationFrameRateUseCase",
                    "Applying FPS settings for unlimited network", null);
            value = Integer.valueOf(observationFpsSettings.forUnlimitedInternet());
        }
        return value;
    }
}
