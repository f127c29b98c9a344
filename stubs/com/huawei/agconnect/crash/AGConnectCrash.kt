// Stand-in for Huawei AGConnect Crash (not served by any registry): keeps the user id and the
// recorded exceptions in memory instead of reporting them.
package com.huawei.agconnect.crash

class AGConnectCrash private constructor() {
    var userId: String? = null
        private set
    val recordedExceptions = mutableListOf<Throwable>()

    fun setUserId(id: String) { userId = id }
    fun recordException(throwable: Throwable) { recordedExceptions.add(throwable) }

    companion object {
        private val instance = AGConnectCrash()

        @JvmStatic
        fun getInstance(): AGConnectCrash = instance
    }
}
