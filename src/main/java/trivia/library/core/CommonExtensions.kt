/*
 * General helpers for files, PendingIntent flags, lists, hashing, percentages and whitespace, none
 * of which share state.
 */
package trivia.library.core

import android.app.PendingIntent
import android.os.Build
import java.io.File
import java.security.MessageDigest

/**
 * Returns false when the file is absent.
 */
fun File.deleteIfExists() = if (exists()) delete() else false

/** The flags combined as the array form does. */
fun combineFlags(vararg flags: Int): Int? = flags.toTypedArray().combineFlags()

// ORs all flags together; on API 31+ FLAG_MUTABLE is added as well
fun Array<Int>.combineFlags(): Int? =
    if (isEmpty())
        /**
         * Empty input gives null, not 0.
         */
        null
    else
        reduce { sum, flag -> sum or flag }.let { sum ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                sum or PendingIntent.FLAG_MUTABLE
            else
                sum
        }

inline fun <T> List<T>.mapIf(crossinline predicate: (T) -> Boolean, crossinline mapper: (T) -> T) = map {
    if (predicate(it)) mapper(it) else it
}

/**
 * Hashes the UTF-8 bytes, and each of the 16 digest bytes becomes two lowercase hex digits, 32 in
 * all.
 */
fun String.md5() = MessageDigest
    .getInstance("MD5")
    .digest(this.toByteArray())
    .joinToString(""){ "%02x".format(it) }

/**
 * For example, [a,b,c] gives (a,b),(c,null).
 */
fun <T> List<T>.pairwise(): List<Pair<T, T?>> {
    val output = mutableListOf<Pair<T, T?>>()
    for (i in 0 until size step 2)
        output.add(this[i] to this.getOrNull(i + 1))
    return output.toList()
}

/**
 * Integer division truncates, so 7.percentOf(50) is 3.
 */
fun Int.percentOf(percent: Int) = (this * percent) / 100

/**
 * A run such as \r\n\r\n becomes a single \n.
 */
fun String.collapseNewlines() = this.replace("[\\r\\n]+".toRegex(), "\n")

fun String.collapseSpaces() = this.replace(" +".toRegex(), " ")
