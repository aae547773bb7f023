/*
 * Holds constants for turning file scan outcomes into errors: a server error status range, and a
 * message plus cause for each listed scan result.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;

public abstract class ScanResultErrors {
    /**
     * Inclusive on both ends, so 500 and 599 fall in the range and 600 does not.
     */
    public static final IntRange SERVER_ERROR_RANGE = new IntRange(500, 599);
    public static final Map<ScanResult, Pair<String, GliaException.Cause>> ERROR_MESSAGES;

    static {
        // Malware and unsupported types both map to FILE_FORMAT_UNSUPPORTED, and FAILED and
        // UNKNOWN both map to INTERNAL_ERROR; only the message tells each pair apart.
        ERROR_MESSAGES = MapsKt.mapOf(new Pair[]{TuplesKt.to(ScanResult.MALWARE_DETECTED, TuplesKt.to("Malware detected", GliaException.Cause.FILE_FORMAT_UNSUPPORTED)), TuplesKt.to(ScanResult.UNSUPPORTED_FILE_TYPE, TuplesKt.to("Unsupported file type", GliaException.Cause.FILE_FORMAT_UNSUPPORTED)), TuplesKt.to(ScanResult.ACCESS_DENIED, TuplesKt.to("Access denied", GliaException.Cause.FILE_UPLOAD_FORBIDDEN)), TuplesKt.to(ScanResult.SCAN_TIMEOUT, TuplesKt.to("Scan timeout", GliaException.Cause.NETWORK_TIMEOUT)), TuplesKt.to(ScanResult.FAILED, TuplesKt.to("Scan failed", GliaException.Cause.INTERNAL_ERROR)), TuplesKt.to(ScanResult.UNKNOWN, TuplesKt.to("Unknown scan result", GliaException.Cause.INTERNAL_ERROR))});
    }
}
