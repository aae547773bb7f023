/*
 * Represents an uploaded engagement file, read from JSON through its id and scan-required fields,
 * and exposes events for that file through a SubscriptionRegistry. initScanResults must run before
 * on or off. It creates the registry and, when scanning is required, registers a scan-result
 * stream that yields the result for this file's id. Listeners are added and removed by event name
 * through the registry.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.EngagementFile;
import com.google.gson.annotations.SerializedName;

import io.reactivex.rxjava3.core.Observable;

import java.util.function.Consumer;

public class EngagementFileImpl implements EngagementFile {

    @SerializedName("file_id")
    private final String id;
    /**
     * Null until initScanResults runs; on and off throw EngagementFileException before that.
     */
    public SubscriptionRegistry eventDispatcher;

    @SerializedName("security_scanning_required")
    private final boolean securityScanningRequired;

    public EngagementFileImpl(String id, boolean isSecurityScanningRequired) {
        this.id = id;
        this.securityScanningRequired = isSecurityScanningRequired;
    }

    @Override // com.zenrolix.androidsdk.engagement.EngagementFile
    public final String getId() {
        return this.id;
    }

    @Override // com.zenrolix.androidsdk.engagement.EngagementFile
    public final boolean isSecurityScanRequired() {
        return this.securityScanningRequired;
    }

    /**
     * Each call replaces the registry, so listeners added to the earlier registry are not on the
     * new one; without required scanning the new registry has nothing registered.
     */
    public final void initScanResults(Observable medraScanResultEvent) {
        this.eventDispatcher = new SubscriptionRegistry();
        if (this.securityScanningRequired) {
            this.eventDispatcher.registerObservable(EngagementFile.Events.SCAN_RESULT.getName(), scanResultStream(medraScanResultEvent));
        }
    }

    @Override // com.zenrolix.androidsdk.engagement.EngagementFile
    public final <T> void on(EngagementFile.FileEvent<T> event, Consumer<T> callback) {
        dispatcher().subscribeConsumer(event.getName(), event.getType(), callback);
    }

    @Override // com.zenrolix.androidsdk.engagement.EngagementFile
    public final <T> void off(EngagementFile.FileEvent<T> event, Consumer<T> listener) {
        SubscriptionRegistry eventDispatcher = dispatcher();
        String name = event.getName();
        synchronized (eventDispatcher) {
            // This removal works on the registry's consumer map directly, so it holds the
            // registry's lock to keep it from interleaving with other code that locks the same
            // registry.
            SubscriptionRegistry.removeSubscription(eventDispatcher.consumers, name, listener);
        }
    }

    @Override // com.zenrolix.androidsdk.engagement.EngagementFile
    public final <T> void off(EngagementFile.FileEvent<T> event) {
        dispatcher().unsubscribeAll(event.getName());
    }

    private SubscriptionRegistry dispatcher() {
        if (this.eventDispatcher == null) {
            throw new EngagementFileException("File events are not available before the upload completes");
        }
        return this.eventDispatcher;
    }

    public final Observable scanResultStream(Observable medraScanResultEvent) {
        // firstOrError takes the first event whose fileId matches this id and then ends; if the
        // source completes with no match, the stream fails with NoSuchElementException. Example:
        // events for files a then b, with this id b, yield only b's result.
        return medraScanResultEvent.filter(response -> ((ScanResultResponse) response).fileId.equals(this.id)).firstOrError().map(t -> {
            return ((ScanResultResponse) t).result;
        }).toObservable();
    }
}
