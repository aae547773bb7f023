/*
 * Shared consumer that disposes the disposables held by each UploadResources it receives,
 * releasing that upload's subscriptions.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class TicketDisposer implements Consumer {
    public static final TicketDisposer INSTANCE = new TicketDisposer();

    @Override
    public final void accept(Object value) {
        FileUploader.UploadResources current = (FileUploader.UploadResources) value;
        current.disposables.dispose();
    }
}
