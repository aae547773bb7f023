package com.zenrolix;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.functions.Function;

import kotlin.jvm.functions.Function0;

/**
 * Ignores the incoming Long and calls the supplier on every apply, so each emission gets a new
 * Maybe built at that moment instead of one shared source.
 */
public final class MaybeSupplierFunction implements Function<Long, MaybeSource> {
   public final Function0 $supplier;

   public MaybeSupplierFunction(Function0<? extends Maybe<Object>> supplier) {
      this.$supplier = supplier;
   }

   @Override
   public final MaybeSource apply(Long it) {
      return (MaybeSource) this.$supplier.invoke();
   }
}
