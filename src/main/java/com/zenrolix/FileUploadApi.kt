/*
 * Holds an UploadApi service; the secondary constructor builds that service from the Retrofit
 * instance created for the given event marker.
 */
package com.zenrolix

internal class FileUploadApi(val service: UploadApi) {

    companion object {}

    constructor(
        eventMarker: EventMarker,
        retrofitFactory: RetrofitFactory
    ) : this(
        retrofitFactory.createForConfig(eventMarker).create(UploadApi::class.java),
    )

}
