/*
 * Stateless combiner for combineLatest that merges three sets into their union.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function3;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class IssueSetCombiner implements Function3 {
   public static final IssueSetCombiner INSTANCE = new IssueSetCombiner();

   public final Object apply(Object first, Object second, Object third) {
      Set firstSet = (Set) first;
      Set secondSet = (Set) second;
      Set thirdSet = (Set) third;
      // plus returns a new set and leaves the inputs unchanged; an entry present in several sets
      // appears once.
      Set combined = SetsKt.plus(firstSet, (Iterable) secondSet);
      return SetsKt.plus(combined, (Iterable) thirdSet);
   }
}
