/*
 * Stateless Rx mapper that emits the state of each QueueTicketData item.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ValueExtractor2 implements Function {
   public static final ValueExtractor2 INSTANCE = new ValueExtractor2();

   @Override
   public final Object apply(Object value) {
      return ((QueueTicketData) value).getState();
   }
}
