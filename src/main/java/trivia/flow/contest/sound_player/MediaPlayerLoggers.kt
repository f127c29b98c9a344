package trivia.flow.contest.sound_player

import android.util.Log

/**
 * The (tag, message) loggers of the contest audio: the default ones write to the Android log, the
 * empty ones drop the message.
 */
fun defaultCAudioManagerLogger(tag: String, message: String) {
    Log.d(tag, message)
}

fun defaultMPWrapperLogger(tag: String, message: String) {
    Log.d(tag, message)
}

fun defaultMPStateMachineLogger(tag: String, message: String) {
    Log.d(tag, message)
}

fun emptyMPWrapperLogger(tag: String, message: String) {}

fun emptyMPStateMachineLogger(tag: String, message: String) {}
