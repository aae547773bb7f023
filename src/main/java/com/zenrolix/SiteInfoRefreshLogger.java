package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shared consumer that logs a fixed info line under the queue manager's tag whenever refreshed
 * site info arrives; the SiteInfoInternal is not read.
 */
public final class SiteInfoRefreshLogger implements Consumer {
    public static final SiteInfoRefreshLogger instance = new SiteInfoRefreshLogger();

    @Override
    public final void accept(Object item) {
        SiteInfoInternal response = (SiteInfoInternal) item;
        Logger.INSTANCE.log(LogLevel.INFO, "Glia:QueueManager", "Site info refreshed", null);
    }
}
