// Stand-in for Huawei's HMS instance-id SDK (not served by any registry): one anonymous app id
// (AAID) per process until deleteAAID(); the push token is derived from it and from the app id.
package com.huawei.hms.aaid

import android.content.Context
import com.huawei.hmf.tasks.Task
import com.huawei.hms.aaid.entity.AAIDResult
import java.util.UUID

class HmsInstanceId private constructor() {

    val aaid: Task<AAIDResult>
        get() = Task.success(AAIDResult(currentAaid()))

    /** Blocking in the real SDK; fails without an app id, as the real one does. */
    fun getToken(appId: String?, scope: String): String {
        require(!appId.isNullOrBlank()) { "missing app id" }
        return "$scope-$appId-${currentAaid()}"
    }

    @Synchronized
    fun deleteAAID() {
        id = null
    }

    @Synchronized
    private fun currentAaid(): String = id ?: UUID.randomUUID().toString().also { id = it }

    companion object {
        private var id: String? = null
        private val instance = HmsInstanceId()

        @JvmStatic
        fun getInstance(context: Context): HmsInstanceId = instance
    }
}
