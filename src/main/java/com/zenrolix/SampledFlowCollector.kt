package com.zenrolix

import kotlinx.coroutines.flow.sample

internal suspend fun sampleEvents(owner: SessionRepository) {
    // sample acknowledges at most once per timeoutMillis; only the latest entry in each window
    // is kept. acknowledgeEntry logs its own failures, so a failed acknowledgement does not end
    // collection.
    owner.eventFlow.sample(owner.timeoutMillis).collect(EventCollector(owner))
}
