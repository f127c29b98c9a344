// Stand-in for TrueTimeRx (com.instacart truetime-android), which no registry serves: one SNTP
// (RFC 4330) exchange with the given host over UDP, checked against the builder's limits and retried
// up to the retry count; the offset it finds is what TrueTime.now() adds to the device clock.
package com.instacart.library.truetime

import io.reactivex.Single
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Date

class TrueTimeRx private constructor() {
    private var rootDelayMax = 100f
    private var rootDispersionMax = 100f
    private var connectionTimeout = 30_000
    private var retryCount = 1
    private var serverResponseDelayMax = 750

    fun withRootDelayMax(value: Float) = apply { rootDelayMax = value }
    fun withRootDispersionMax(value: Float) = apply { rootDispersionMax = value }
    fun withLoggingEnabled(enabled: Boolean) = this
    fun withConnectionTimeout(millis: Int) = apply { connectionTimeout = millis }
    fun withRetryCount(count: Int) = apply { retryCount = count }
    fun withServerResponseDelayMax(millis: Int) = apply { serverResponseDelayMax = millis }

    /** The NTP time, after which TrueTime.now() follows it. */
    fun initializeRx(ntpHost: String): Single<Date> = Single.fromCallable {
        var failure: Throwable? = null
        repeat(maxOf(retryCount, 1)) {
            try {
                val offset = requestOffset(ntpHost)
                TrueTime.keep(offset)
                return@fromCallable Date(System.currentTimeMillis() + offset)
            } catch (e: Exception) {
                failure = e
            }
        }
        throw failure ?: IllegalStateException("no NTP answer")
    }

    private fun requestOffset(host: String): Long = DatagramSocket().use { socket ->
        socket.soTimeout = connectionTimeout
        val buffer = ByteArray(48).also { it[0] = 0x1B } // version 3, client mode
        val t1 = System.currentTimeMillis()
        socket.send(DatagramPacket(buffer, buffer.size, InetAddress.getByName(host), 123))
        socket.receive(DatagramPacket(buffer, buffer.size))
        val t4 = System.currentTimeMillis()
        val rootDelay = fixed(buffer, 4) * 1000
        val rootDispersion = fixed(buffer, 8) * 1000
        if (rootDelay > rootDelayMax) throw IllegalStateException("root delay $rootDelay ms")
        if (rootDispersion > rootDispersionMax) throw IllegalStateException("root dispersion $rootDispersion ms")
        val t2 = timestamp(buffer, 32)
        val t3 = timestamp(buffer, 40)
        if ((t4 - t1) - (t3 - t2) > serverResponseDelayMax) throw IllegalStateException("response delay")
        ((t2 - t1) + (t3 - t4)) / 2
    }

    private fun unsigned(b: ByteArray, at: Int, n: Int): Long =
        (0 until n).fold(0L) { acc, i -> (acc shl 8) or (b[at + i].toLong() and 0xFF) }

    private fun fixed(b: ByteArray, at: Int): Double = unsigned(b, at, 4) / 65536.0

    /** An NTP timestamp (seconds since 1900, 32.32 fixed point) in Unix milliseconds. */
    private fun timestamp(b: ByteArray, at: Int): Long =
        (unsigned(b, at, 4) - 2_208_988_800L) * 1000 + unsigned(b, at + 4, 4) * 1000 / 0x1_0000_0000L

    companion object {
        @JvmStatic
        fun build(): TrueTimeRx = TrueTimeRx()
    }
}
