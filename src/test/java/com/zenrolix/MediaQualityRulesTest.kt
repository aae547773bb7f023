package com.zenrolix

import com.zenrolix.androidsdk.comms.MediaQuality
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

/** Call-quality rules from WebRTC stats and the media quality they add up to (no server). */
class MediaQualityRulesTest {
    private val issues = ChatSubscriber()
    private val quality = issues.combinedIssues.map(MediaQualityMapper(MediaQuality.Companion)).test()

    @Test
    fun statsLimitsRaiseIssuesAndClearingThemGivesGoodAgain() {
        // Remote inbound stats: rtt >= 300 ms and jitter >= 50 ms, limits inclusive.
        NetworkQualityHandler(issues).accept(RemoteInboundStreamStats(300.0, 49.9))
        assertEquals(setOf(CallQualityWarningType.HIGH_RTT), issues.mediaIssues.value)
        // Inbound stats: packet loss >= 5 % and jitter >= 50 ms, both at once.
        QualityWarningPublisher(issues).accept(InboundStreamStats(5.0, 50.0))
        assertEquals(
            setOf(CallQualityWarningType.HIGH_PACKET_LOSS, CallQualityWarningType.HIGH_JITTER),
            issues.warnings.value
        )
        NetworkQualityHandler(issues).accept(RemoteInboundStreamStats(10.0, 1.0))
        QualityWarningPublisher(issues).accept(InboundStreamStats(0.0, 1.0))
        quality.assertValues(MediaQuality.GOOD, MediaQuality.POOR, MediaQuality.POOR, MediaQuality.POOR, MediaQuality.GOOD)
    }

    @Test
    fun stoppingCallQualityPollingClearsNetworkIssues() {
        val scheduler = TestScheduler()
        issues.networkIssues.onNext(setOf(CallQualityWarningType.HIGH_RTT))
        val polling = SchedulerTask(issues, scheduler).poll { io.reactivex.rxjava3.core.Maybe.empty<Any>() }.subscribe()
        scheduler.advanceTimeBy(4, TimeUnit.SECONDS)
        assertEquals(setOf(CallQualityWarningType.HIGH_RTT), issues.networkIssues.value)
        polling.dispose()
        assertEquals(emptySet<Any>(), issues.networkIssues.value)
        quality.assertValues(MediaQuality.GOOD, MediaQuality.POOR, MediaQuality.GOOD)
    }

    @Test
    fun statsCountersBecomeIntervalRatesPerStream() {
        val loss = RateCalculator(ConcurrentMapHolder())
        // The first sample of a stream only seeds the baseline.
        assertEquals(0.0, (loss.apply(RawInboundStreamStats(1, "video", 100, 10, 0.01)) as InboundStreamStats).packetLossPercentage, 1e-9)
        // 5 lost of 100 in the interval is 5 %; an empty interval keeps the last value.
        assertEquals(5.0, (loss.apply(RawInboundStreamStats(1, "video", 195, 15, 0.01)) as InboundStreamStats).packetLossPercentage, 1e-9)
        assertEquals(5.0, (loss.apply(RawInboundStreamStats(1, "video", 195, 15, 0.01)) as InboundStreamStats).packetLossPercentage, 1e-9)

        val rtt = DoubleRateCalculator(ConcurrentMapStore())
        rtt.apply(RawRemoteInboundStreamStats(7, "audio", 1.2, 10, 0.02))
        // 0.3 s over 3 new measurements averages 0.1 s.
        assertEquals(0.1, (rtt.apply(RawRemoteInboundStreamStats(7, "audio", 1.5, 13, 0.02)) as RemoteInboundStreamStats).rtt, 1e-9)
    }
}
