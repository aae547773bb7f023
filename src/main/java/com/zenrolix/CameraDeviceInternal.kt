/*
 * Immutable CameraDevice value; equality and hashing compare name and facing.
 */
package com.zenrolix

import com.zenrolix.androidsdk.comms.CameraDevice

internal data class CameraDeviceInternal(
    override val name: String,
    override val facing: CameraDevice.Facing,
) : CameraDevice
