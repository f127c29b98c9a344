// Stand-in for Firebase Crashlytics (not served by any registry): keeps the user id, the custom
// keys and the recorded exceptions in memory instead of reporting them.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    var userId: String? = null
        private set
    val customKeys = mutableMapOf<String, Any>()
    val recordedExceptions = mutableListOf<Throwable>()

    fun setUserId(id: String) { userId = id }
    fun setCustomKey(key: String, value: Int) { customKeys[key] = value }
    fun setCustomKey(key: String, value: Long) { customKeys[key] = value }
    fun setCustomKey(key: String, value: Float) { customKeys[key] = value }
    fun setCustomKey(key: String, value: Double) { customKeys[key] = value }
    fun setCustomKey(key: String, value: Boolean) { customKeys[key] = value }
    fun setCustomKey(key: String, value: String) { customKeys[key] = value }
    fun recordException(throwable: Throwable) { recordedExceptions.add(throwable) }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
