// Stand-in for TrueTime (com.instacart truetime-android), which no registry serves: the clock of the
// last successful NTP exchange (TrueTimeRx), with only the members the app calls.
package com.instacart.library.truetime

import java.util.Date

open class TrueTime {
    companion object {
        @Volatile
        private var offsetMillis: Long? = null

        /** The NTP time now; throws until an exchange has succeeded, as the library does. */
        @JvmStatic
        fun now(): Date = offsetMillis?.let { Date(System.currentTimeMillis() + it) }
            ?: throw IllegalStateException("You need to call init() on TrueTime at least once.")

        @JvmStatic
        fun isInitialized(): Boolean = offsetMillis != null

        internal fun keep(offset: Long) {
            offsetMillis = offset
        }
    }
}
