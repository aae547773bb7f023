/*
 * RxJava consumer that ignores each emitted value and logs at info level that renewal after a
 * network state change was triggered, tagged with the held controller's class tag.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.functions.Consumer;

public final class RenewalLogger implements Consumer {
   public final VisitorChatController session;

   public RenewalLogger(VisitorChatController session) {
      this.session = session;
   }

   @Override
   public final void accept(Object o) {
      String tag = ClassNames.getClassTag(this.session);
      Logger.INSTANCE.log(LogLevel.INFO, tag, "Renewal attempt after network state change triggered", null);
   }
}
