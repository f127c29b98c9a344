// Stand-in for Huawei ID sign-in's signed-in account (see HuaweiIdAuth.kt).
package com.huawei.hms.support.hwid.result

class AuthHuaweiId(val idToken: String?, val email: String?, val displayName: String?)
