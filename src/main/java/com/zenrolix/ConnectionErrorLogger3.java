/*
 * Logs each error that reaches this consumer under the connection log tag, with the throwable's
 * string form as the message and the throwable attached.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class ConnectionErrorLogger3 implements Consumer<Throwable> {
   public final CommunicationController connection;

   public ConnectionErrorLogger3(CommunicationController connection) {
      this.connection = connection;
   }

   @Override
   public final void accept(Throwable t) {
      Logger.instance.log("Glia:Medra:Connection", t.toString(), t);
   }
}
