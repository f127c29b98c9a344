// Stand-in for Huawei ID sign-in's request parameters (see HuaweiIdAuth.kt): what the sign-in asks for.
package com.huawei.hms.support.hwid.request

class HuaweiIdAuthParams internal constructor(val scopes: Set<String>) {
    companion object {
        @JvmField
        val DEFAULT_AUTH_REQUEST_PARAM = HuaweiIdAuthParams(emptySet())
    }
}

class HuaweiIdAuthParamsHelper(base: HuaweiIdAuthParams) {
    private val scopes = base.scopes.toMutableSet()
    fun setAuthorizationCode() = apply { scopes += "authorizationCode" }
    fun setIdToken() = apply { scopes += "idToken" }
    fun setEmail() = apply { scopes += "email" }
    fun setMobileNumber() = apply { scopes += "mobileNumber" }
    fun setUid() = apply { scopes += "uid" }
    fun setProfile() = apply { scopes += "profile" }
    fun createParams() = HuaweiIdAuthParams(scopes.toSet())
}
