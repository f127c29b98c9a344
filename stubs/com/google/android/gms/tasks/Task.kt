/*
 * Stand-in for Google Play services' Task (not served by any registry): a result or failure that
 * arrives now or later, with success, failure and completion listeners. Listeners run on the
 * thread that completes the task (at once when it is already complete).
 */
package com.google.android.gms.tasks

fun interface OnFailureListener { fun onFailure(e: Exception) }
fun interface OnCompleteListener<T> { fun onComplete(task: Task<T>) }
fun interface OnCanceledListener { fun onCanceled() }

class RuntimeExecutionException(cause: Throwable) : RuntimeException(cause)

open class Task<T> {
    private var complete = false
    private var value: Any? = null
    private var error: Exception? = null
    private val waiting = mutableListOf<(Task<T>) -> Unit>()

    val isComplete: Boolean @Synchronized get() = complete
    val isSuccessful: Boolean @Synchronized get() = complete && error == null
    val exception: Exception? @Synchronized get() = error

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() {
            error?.let { throw RuntimeExecutionException(it) }
            check(isComplete) { "Task is not yet complete" }
            return value as T
        }

    @Suppress("UNCHECKED_CAST")
    fun <X : Throwable> getResult(exceptionType: Class<X>): T {
        error?.let { if (exceptionType.isInstance(it)) throw exceptionType.cast(it)!! else throw RuntimeExecutionException(it) }
        check(isComplete) { "Task is not yet complete" }
        return value as T
    }

    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> =
        whenComplete { if (it.error == null) listener.onSuccess(it.result) }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> =
        whenComplete { task -> task.error?.let { listener.onFailure(it) } }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = whenComplete { listener.onComplete(it) }

    /** These tasks are never cancelled, so the listener is never called. */
    fun addOnCanceledListener(listener: OnCanceledListener): Task<T> = this

    private fun whenComplete(action: (Task<T>) -> Unit): Task<T> {
        val now = synchronized(this) { if (!complete) waiting += action; complete }
        if (now) action(this)
        return this
    }

    internal fun finish(result: Any?, failure: Exception?) {
        val toTell = synchronized(this) {
            check(!complete) { "Task is already complete" }
            complete = true
            value = result
            error = failure
            waiting.toList().also { waiting.clear() }
        }
        toTell.forEach { it(this) }
    }
}

/** Completes a task made by its owner. */
class TaskCompletionSource<T> {
    val task = Task<T>()
    fun setResult(result: T) = task.finish(result, null)
    fun setException(e: Exception) = task.finish(null, e)
}

object Tasks {
    fun <T> forResult(result: T): Task<T> = TaskCompletionSource<T>().apply { setResult(result) }.task
    fun <T> forException(e: Exception): Task<T> = TaskCompletionSource<T>().apply { setException(e) }.task
}
