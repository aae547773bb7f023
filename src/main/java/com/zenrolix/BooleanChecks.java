/*
 * Reads a request's nullable video flag, treating null as false.
 */
package com.zenrolix;

public abstract class BooleanChecks {
   public static final boolean isTrue(MediaRequest2 request) {
      Boolean video = request.getVideo();
      return video != null ? video : false;
   }
}
