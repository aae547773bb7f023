package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ConnectionErrorLogger implements Consumer {
    public final CommunicationController controller;

    public ConnectionErrorLogger(CommunicationController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object o) {
        // The error is logged under a fixed tag with toString as the message, and not rethrown.
        Throwable error = (Throwable) o;
        String message = error.toString();
        SdkLogger.logger.logError("Glia:Medra:Connection", message, error);
    }
}
