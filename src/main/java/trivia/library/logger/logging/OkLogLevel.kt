/*
 * Six fixed log levels; being sealed, a when over them can be exhaustive.
 */
package trivia.library.logger.logging

sealed class OkLogLevel {
    object TRACE : OkLogLevel()

    object INFO : OkLogLevel()

    object WARNING : OkLogLevel()

    object ERROR : OkLogLevel()

    object DEBUG : OkLogLevel()

    object FATAL : OkLogLevel()
}
