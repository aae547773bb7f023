package com.zenrolix

/**
 * The visitor's HTTP calls (create, renew, fetch and update the visitor) on the configured API.
 */
internal class VisitorApiRepository(
    @JvmField val eventMarker: EventMarker,
    @JvmField val api: ApiService
) {
    constructor(eventMarker: EventMarker, retrofitFactory: RetrofitFactory) : this(
        eventMarker,
        retrofitFactory.createForConfig(eventMarker).create(ApiService::class.java)
    )
}
