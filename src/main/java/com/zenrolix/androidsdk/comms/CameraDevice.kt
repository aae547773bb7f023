/*
 * Describes a camera by its name and which way it faces.
 */
package com.zenrolix.androidsdk.comms

interface CameraDevice {
    val name: String
    val facing: Facing

    enum class Facing {
        FRONT,
        BACK,
        EXTERNAL,
    }
}
