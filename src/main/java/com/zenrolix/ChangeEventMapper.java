/*
 * Stateless singleton RxJava function that maps each DefaultSessionHandler to the result of its
 * observe("change", true) call.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ChangeEventMapper implements Function {
   public static final ChangeEventMapper INSTANCE = new ChangeEventMapper();

   @Override
   public final Object apply(Object o) {
      DefaultSessionHandler session = (DefaultSessionHandler) o;

      return session.observe("change", true);
   }
}
