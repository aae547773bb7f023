/*
 * Stateless Rx mapper that emits the access token data of each VisitorInternal.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class SecondaryValueExtractor implements Function {
   public static final SecondaryValueExtractor INSTANCE = new SecondaryValueExtractor();

   @Override
   public final Object apply(Object value) {
      return ((VisitorInternal) value).getAccessTokenData();
   }
}
