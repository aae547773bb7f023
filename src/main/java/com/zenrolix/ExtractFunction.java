package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ExtractFunction implements Function<VisitorState2, Object> {
   public static final ExtractFunction INSTANCE = new ExtractFunction();

   /**
    * Stateless mapper, shared as INSTANCE, that returns the state's optional media.
    */
   @Override
   public final Object apply(VisitorState2 it) {
      return it.getOptionalMedia();
   }
}
