/*
 * Publishes changes in connection state as an RxJava Observable of NetworkState.
 */
package com.zenrolix.androidsdk

import io.reactivex.rxjava3.core.Observable

interface NetworkTracker {
    val state: Observable<NetworkState>
}
