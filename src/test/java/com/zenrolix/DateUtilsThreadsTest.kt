package com.zenrolix

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Message times parsed on two threads at once (an HTTP answer and its socket echo) match one thread's. */
class DateUtilsThreadsTest {

    @Test
    fun twoThreadsParseAsOneDoes() {
        val times = (0 until 20_000).map { "2026-%02d-%02dT%02d:%02d:%02d.%03dZ".format(1 + it % 12, 1 + it % 28, it % 24, it % 60, it / 60 % 60, it % 1000) }
        val expected = times.map { DateUtils.parseToMillis(it) }
        val pool = Executors.newFixedThreadPool(2)
        try {
            val parsed = pool.invokeAll(List(2) { Callable { times.map { DateUtils.parseToMillis(it) } } }).map { it.get() }
            assertEquals(0, parsed.sumOf { results -> results.indices.count { results[it] != expected[it] } })
        } finally {
            pool.shutdown()
        }
    }
}
