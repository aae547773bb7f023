/*
 * Stateless singleton RxJava function that maps each OkHttp ResponseBody to its byteStream(), so
 * the body can be read incrementally.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

public final class ByteStreamMapper implements Function {
   public static final ByteStreamMapper INSTANCE = new ByteStreamMapper();

   @Override
   public final Object apply(Object o) {
      ResponseBody it = (ResponseBody) o;

      return it.byteStream();
   }
}
