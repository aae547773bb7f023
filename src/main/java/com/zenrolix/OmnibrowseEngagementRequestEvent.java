/*
 * Describes the omnibrowse engagement-request event: the name it is published under and the
 * IncomingEngagementRequest class its payload is delivered as.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.IncomingEngagementRequest;
import com.zenrolix.androidsdk.omnibrowse.Omnibrowse;

public class OmnibrowseEngagementRequestEvent implements Omnibrowse.OmnibrowseEvent<IncomingEngagementRequest> {
    @NonNull @Override public String getName() { return "omnibrowse-engagement-request"; }
    @NonNull @Override public Class<IncomingEngagementRequest> getType() { return IncomingEngagementRequest.class; }
}
