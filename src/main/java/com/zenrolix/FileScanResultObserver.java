/*
 * Gives each emitted engagement file its own stream of file scan result events. The stream is
 * built from the repository's event feed by filtering on the event type, extracting the JSON and
 * mapping it to responses. Because the stream is replayed, results that arrive before the file
 * subscribes are still delivered.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

public final class FileScanResultObserver implements Consumer<EngagementFileImpl> {

    public final EngagementController core;

    public FileScanResultObserver(EngagementController core) {
        this.core = core;
    }

    @Override
    public void accept(EngagementFileImpl file) {
        ChatState.ChatEvent type = ChatState.ChatEvent.FILE_SCAN_RESULT;
        // autoConnect(0) connects right away, before any subscriber arrives
        Observable<ScanResultResponse> results = core.getRepository().events
            .filter(new EventIdPredicate(type))
            .map(new EventJsonExtractor(type))
            .map(JsonToSessionMapper.instance)
            .replay()
            .autoConnect(0);
        file.initScanResults(results);
    }
}
