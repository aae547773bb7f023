/*
 * Omnibrowse event descriptor that pairs the fixed name "omnibrowse-engagement" with
 * OmnibrowseEngagement as its payload type; both getters return constants.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import com.zenrolix.androidsdk.omnibrowse.Omnibrowse;
import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement;

public class OmnibrowseEngagementEvent implements Omnibrowse.OmnibrowseEvent<OmnibrowseEngagement> {
    @NonNull
    @Override
    public String getName() {
        return "omnibrowse-engagement";
    }

    @NonNull
    @Override
    public Class<OmnibrowseEngagement> getType() {
        return OmnibrowseEngagement.class;
    }
}
