/*
 * Turns a possibly null Throwable into readable log text. If a stack trace is present, the text is
 * the message followed by one frame per line. Otherwise it is the class and message, or "Unknown
 * Error" for null. The two extension functions below just forward to this function.
 */
package trivia.library.logger.logging

/**
 * If building the text throws an Exception, the catch falls back to the class-and-message form;
 * for a null throwable the default text stays.
 */
fun describeThrowable(throwable: Throwable?): String {
    var errorMessage = "Unknown Error"
    try {
        errorMessage =
            when {
                (throwable != null && throwable.stackTrace != null && throwable.stackTrace.isNotEmpty()) -> {
                    val stringBuilder =
                        StringBuilder()
                            .append("Message:${throwable.message}\n")
                            .also { sb ->
                                val stackTrace = throwable.stackTrace
                                // Each StackTraceElement is written by its toString on its own
                                // line, so a three-frame trace gives four lines counting the
                                // message line.
                                stackTrace.forEach { std ->
                                    sb.append("$std\n")
                                }
                            }.toString()

                    stringBuilder
                }
                (throwable != null) -> {
                    "Throwable:${throwable.javaClass}; Message:${throwable.message}"
                }
                else -> "Unknown Error"
            }
    } catch (_: Exception) {
        throwable?.let {
            errorMessage = "Throwable:${it.javaClass}; Message:${it.message}"
        }
    }

    return errorMessage
}

/** [describeThrowable] as called on the throwable itself. */
@JvmName("describeThrowableOf")
fun Throwable?.describeThrowable(): String = describeThrowable(this)

/** Short name of [describeThrowable] used by the socket plugins. */
fun Throwable?.describe(): String = describeThrowable(this)
