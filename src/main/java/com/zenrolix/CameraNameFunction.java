package com.zenrolix;

import com.zenrolix.androidsdk.comms.CameraDevice;

import io.reactivex.rxjava3.functions.Function;

/**
 * Maps a camera device to its name for use in reactive map steps; INSTANCE holds no state and is
 * shared.
 */
public final class CameraNameFunction implements Function<CameraDevice, String> {
   public static final CameraNameFunction INSTANCE = new CameraNameFunction();

   @Override
   public final String apply(CameraDevice device) {
      return device.getName();
   }
}
