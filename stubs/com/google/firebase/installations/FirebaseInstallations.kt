// Stand-in for Firebase Installations (not served by any registry): one installation id per
// process, made on first request and dropped by delete().
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstallations private constructor() {
    private var installationId: String? = null

    val id: Task<String>
        get() = Tasks.forResult(currentId())

    @Synchronized
    fun currentId(): String = installationId ?: UUID.randomUUID().toString().also { installationId = it }

    @Synchronized
    fun delete(): Task<Void?> {
        installationId = null
        return Tasks.forResult<Void?>(null)
    }

    companion object {
        private val instance = FirebaseInstallations()

        @JvmStatic
        fun getInstance(): FirebaseInstallations = instance
    }
}
