/*
 * Builds a Gson-serialisable description of the media this device can send and receive. Audio and
 * video use the browser media type in both directions. Microphone and front camera availability
 * come from the package manager, and a caller-supplied flag covers sending the app window as
 * video. Screen sharing and receiving screen share are always reported as false.
 */
package com.zenrolix;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Permissions {

    @SerializedName("canReceive") @NonNull private final Map<String, List<String>> canReceive;
    @SerializedName("canSend") @NonNull private final Map<String, List<String>> canSend;

    @SerializedName("canShareScreen") @NonNull private final Boolean canShareScreen;
    @SerializedName("canUseMicrophone") private final boolean canUseMicrophone;
    @SerializedName("canUseFrontalCamera") private final boolean canUseFrontalCamera;
    @SerializedName("canReceiveScreenShare") private final boolean canReceiveScreenShare;
    @SerializedName("canSendVideoOfAppWindow") private final boolean canSendVideoOfAppWindow;

    private Permissions(@NonNull Map<String, List<String>> canReceive,
                        @NonNull Map<String, List<String>> canSend,
                        @NonNull Boolean canUseMicrophone,
                        @NonNull Boolean canUseFrontalCamera,
                        @NonNull Boolean canSendVideoOfAppWindow) {
        this.canReceive = canReceive;
        this.canSend = canSend;
        // Screen sharing is set to false here whatever the device supports.
        this.canShareScreen = false;
        this.canUseMicrophone = canUseMicrophone;
        this.canUseFrontalCamera = canUseFrontalCamera;
        this.canReceiveScreenShare = false;
        this.canSendVideoOfAppWindow = canSendVideoOfAppWindow;
    }

    /**
     * A Context is needed only to query system features. canSendVideoOfAppWindow is unboxed into a
     * primitive field in the constructor, so passing null throws NullPointerException.
     */
    public static Permissions create(Context context, Boolean canSendVideoOfAppWindow) {
        final EngagementSession.MediaType2 browser = EngagementSession.MediaType2.BROWSER;
        final Map<String, List<String>> canReceive = new HashMap<>();
        final Map<String, List<String>> canSend = new HashMap<>();
        // All four entries are identical one-element lists holding the browser type's value. The
        // maps are mutable HashMaps, but the singleton lists inside them cannot be changed.
        canReceive.put("video", Collections.singletonList(browser.value()));
        canReceive.put("audio", Collections.singletonList(browser.value()));
        canSend.put("video", Collections.singletonList(browser.value()));
        canSend.put("audio", Collections.singletonList(browser.value()));
        // hasSystemFeature reports the device's hardware features, not whether runtime permission
        // for the microphone or camera has been granted.
        final boolean canUseMicrophone = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        final boolean canUseFrontalCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        return new Permissions(canReceive, canSend, canUseMicrophone, canUseFrontalCamera, canSendVideoOfAppWindow);
    }
}
