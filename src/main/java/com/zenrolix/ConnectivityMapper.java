/*
 * Stateless singleton RxJava function that maps each NetworkState to its isConnected() value,
 * turning a stream of states into booleans.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.NetworkState;

import io.reactivex.rxjava3.functions.Function;

public final class ConnectivityMapper implements Function {
   public static final ConnectivityMapper INSTANCE = new ConnectivityMapper();

   @Override
   public final Object apply(Object o) {
      NetworkState it = (NetworkState) o;

      return it.isConnected();
   }
}
