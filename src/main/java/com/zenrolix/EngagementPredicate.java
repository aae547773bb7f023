/*
 * Stateless singleton RxJava predicate that passes only JSON objects containing an "engagement"
 * key, whatever that key's value is.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Predicate;

import org.json.JSONObject;

public final class EngagementPredicate implements Predicate {
   public static final EngagementPredicate INSTANCE = new EngagementPredicate();

   @Override
   public final boolean test(Object o) {
      JSONObject it = (JSONObject) o;

      return it.has("engagement");
   }
}
