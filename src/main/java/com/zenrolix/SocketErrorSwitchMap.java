/*
 * Lookup table for socket error reasons: the ordinal of FAILED_TO_RECONNECT maps to case 1, and
 * every other reason maps to 0.
 */
package com.zenrolix;

import com.zenrolix.phoenix.channels.client.error.SocketError;

public abstract class SocketErrorSwitchMap {
   public static final int[] $SwitchMap$com$glia$phoenix$channels$client$error$SocketError$Reason;

   static {
      int[] mapping = new int[SocketError.Reason.values().length];
      // The try lets class loading continue if this constant is missing at runtime, leaving every
      // entry at 0.
      try {
         mapping[SocketError.Reason.FAILED_TO_RECONNECT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      $SwitchMap$com$glia$phoenix$channels$client$error$SocketError$Reason = mapping;
   }
}
