/*
 * Carries one ICE candidate as an object whose field names match the JSON keys, so it can be
 * serialized as is, and rebuilds an org.webrtc IceCandidate from it on demand.
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

import org.webrtc.IceCandidate;

// Gson model of a WebRTC ICE candidate.
public class IceCandidateModel extends BaseHolder {
    @SerializedName("candidate")
    private String candidate;

    @SerializedName("sdpMLineIndex")
    private Integer sdpMLineIndex;

    @SerializedName("sdpMid")
    private String sdpMid;

    public IceCandidateModel(String sdpMid, Integer mLineIndex, String candidate) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = mLineIndex;
        this.candidate = candidate;
    }

    public final IceCandidate toIceCandidate() {
        // sdpMLineIndex is a boxed Integer, so a null index from JSON fails when it is unboxed
        // into the IceCandidate constructor's int parameter.
        return new IceCandidate(sdpMid, sdpMLineIndex, candidate);
    }
}
