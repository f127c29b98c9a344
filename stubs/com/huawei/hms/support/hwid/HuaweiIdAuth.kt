/*
 * Stand-in for Huawei ID sign-in of HMS Core (hwid, not served by any registry; sign-in services are
 * not rebuilt). The sign-in intent carries what was asked (the ID token, the email); the account
 * chooser's answer is that intent with the chosen account's name in the "authAccount" extra. The
 * account's ID token is "hid.<base64url JSON>" with its uid, name and email. An answer without an
 * account is the user cancelling (status 2012).
 */
package com.huawei.hms.support.hwid

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.result.AuthHuaweiId
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService
import java.util.Base64

object HuaweiIdAuthManager {
    const val ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN"
    const val EXTRA_ACCOUNT = "authAccount"
    const val EXTRA_ID_TOKEN = "idToken"
    const val EXTRA_EMAIL = "email"

    @JvmStatic
    fun getService(context: Context, params: HuaweiIdAuthParams): HuaweiIdAuthService = HuaweiIdAuthService(params)

    @JvmStatic
    fun parseAuthResultFromIntent(data: Intent?): Task<AuthHuaweiId> {
        val account = data?.getStringExtra(EXTRA_ACCOUNT) ?: return Task.failure(ApiException(2012, "sign in cancelled"))
        val name = account.substringBefore('@')
        val email = if (data.getBooleanExtra(EXTRA_EMAIL, false) && account.contains('@')) account else null
        val claims = mapOf("uid" to "hw_$name", "name" to name, "email" to email)
        val idToken = if (data.getBooleanExtra(EXTRA_ID_TOKEN, false))
            "hid." + Base64.getUrlEncoder().withoutPadding().encodeToString(Gson().toJson(claims).toByteArray()) else null
        return Task.success(AuthHuaweiId(idToken, email, name))
    }
}
