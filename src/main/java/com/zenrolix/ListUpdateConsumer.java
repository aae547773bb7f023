/*
 * For each emitted engagement, publishes the ids of its transferable sites to the chat
 * controller's ApiClient through its entityIds subject, reached via the OmnibrowseController
 * owner.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class ListUpdateConsumer implements Consumer {
    public final OmnibrowseController owner;

    public ListUpdateConsumer(OmnibrowseController omnibrowseController) {
        this.owner = omnibrowseController;
    }

    @Override
    public final void accept(Object obj) {
        EngagementInternal engagementInternal = (EngagementInternal) obj;
        engagementInternal.getClass();
        ApiClient apiClient = this.owner.chatController.apiClient;
        Iterable<EntityId> transferableSites = engagementInternal.getTransferableSites();
        apiClient.getClass();
        // A null site list leaves entityIds untouched, while an empty list still publishes an
        // empty list.
        if (transferableSites != null) {
            // collectionSizeOrDefault sizes the list from the Iterable when it is a Collection and
            // uses 10 otherwise.
            ArrayList siteIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(transferableSites, 10));
            for (EntityId entityId : transferableSites) {
                siteIds.add(entityId.getId());
            }
            apiClient.entityIds.onNext(siteIds);
        }
    }
}
