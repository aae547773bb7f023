/*
 * RxJava mapping function that scans a list of queue tickets and returns the first active one,
 * wrapped by KotlinResults.success. When no ticket is active it returns a failure result instead.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;

public final class ActiveItemSelector implements Function {
   public final CoroutineSessionManager source;

   public ActiveItemSelector(CoroutineSessionManager source) {
      this.source = source;
   }

   @Override
   public final Object apply(Object o) {
      List queue = (List) o;
      QueueTicketData active = null;
      Iterator iterator = queue.iterator();
      // The loop stops at the first ticket whose isActive() is true, so later active tickets are
      // ignored. An empty list goes straight to the failure branch.
      while (iterator.hasNext()) {
         QueueTicketData ticket = (QueueTicketData) iterator.next();
         if (ticket.isActive()) {
            active = ticket;
            break;
         }
      }
      Object result;
      if (active != null) {
         result = KotlinResults.success(active);
      } else {
         // No active ticket: emit a failure that callers skip
         result = KotlinResults.failure(new Throwable("Ignore"));
      }
      return result;
   }
}
