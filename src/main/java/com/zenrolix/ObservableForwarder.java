/*
 * Hands one shared scan result stream to each emitted engagement file, so every file receives the
 * same observable instance.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

public final class ObservableForwarder implements Consumer<EngagementFileImpl> {

    public final Observable<ScanResultResponse> observable;

    public ObservableForwarder(Observable<ScanResultResponse> observable) {
        this.observable = observable;
    }

    @Override
    public void accept(EngagementFileImpl file) {
        file.initScanResults(observable);
    }
}
