package trivia.library.core.wrapper

/**
 * The result of an operation that can fail: the value, or the failure that stopped it.
 */
sealed class Outcome<out T> {

    data class Success<out T>(val data: T) : Outcome<T>() {
        val value: T get() = data
    }

    data class Error<out T>(val failure: FailureType) : Outcome<T>() {
        val failureType: FailureType get() = failure
        val error: FailureType get() = failure
    }
}

/** The same failure, as an outcome of another type. Only for an [Outcome.Error]. */
fun <R> Outcome<*>.asError(): Outcome<R> = Outcome.Error((this as Outcome.Error<*>).failure)


/** The success value transformed; a failure passes through. */
inline fun <T, R> Outcome<T>.map(transform: (T) -> R): Outcome<R> = when (this) {
    is Outcome.Success -> Outcome.Success(transform(data))
    is Outcome.Error -> Outcome.Error(failure)
}

/** One value from either branch. */
inline fun <T, R> Outcome<T>.fold(success: (T) -> R, error: (FailureType) -> R): R = when (this) {
    is Outcome.Success -> success(data)
    is Outcome.Error -> error(failure)
}
