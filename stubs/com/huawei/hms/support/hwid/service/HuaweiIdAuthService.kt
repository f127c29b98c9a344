// Stand-in for Huawei ID sign-in's service (see HuaweiIdAuth.kt): the sign-in intent asks for what the
// parameters name; signing out always succeeds.
package com.huawei.hms.support.hwid.service

import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams

class HuaweiIdAuthService internal constructor(private val params: HuaweiIdAuthParams) {
    val signInIntent: Intent
        get() = Intent(HuaweiIdAuthManager.ACTION_SIGN_IN)
            .putExtra(HuaweiIdAuthManager.EXTRA_ID_TOKEN, "idToken" in params.scopes)
            .putExtra(HuaweiIdAuthManager.EXTRA_EMAIL, "email" in params.scopes)

    fun signOut(): Task<Void?> = Task.success(null)
}
