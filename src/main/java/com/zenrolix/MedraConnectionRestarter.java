/*
 * Error consumer that logs a failure to set up media streams and then closes the communication
 * controller.
 */
package com.zenrolix;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.functions.Consumer;

public final class MedraConnectionRestarter implements Consumer<Throwable> {
    public final CommunicationController connection;

    public MedraConnectionRestarter(CommunicationController connection) {
        this.connection = connection;
    }

    @Override
    public final void accept(@NonNull Throwable error) {
        Logger.INSTANCE.e("Glia:Medra:Connection", "Failed to establish media streams for Medra connection. Stopping/restarting Medra connection", error);
        // Closing while holding the controller's monitor keeps the close from overlapping other
        // code that synchronizes on the same controller.
        synchronized(connection) {
            this.connection.close();
        }
    }
}
