/*
 * Gson-mapped optional video and audio flags; toString prints the name MediaRequest rather than
 * the class name.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class MediaRequest2(
    @field:SerializedName("video") val video: Boolean? = null,
    @field:SerializedName("audio") val audio: Boolean? = null
) {
    override fun toString(): String = "MediaRequest(video=$video, audio=$audio)"
}
