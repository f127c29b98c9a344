// Stand-in for Huawei Mobile Services' HuaweiApiAvailability (HMS base is not served by any
// registry): reports whether the HMS Core package is installed on the device.
package com.huawei.hms.api

import android.content.Context
import android.content.pm.PackageManager

class HuaweiApiAvailability private constructor() {

    /** 0 (success) when HMS Core is installed, 1 (missing) otherwise. */
    fun isHuaweiMobileNoticeAvailable(context: Context): Int =
        try {
            context.packageManager.getPackageInfo(HMS_CORE_PACKAGE, 0)
            0
        } catch (e: PackageManager.NameNotFoundException) {
            1
        }

    companion object {
        const val HMS_CORE_PACKAGE = "com.huawei.hwid"
        private val instance = HuaweiApiAvailability()

        @JvmStatic
        fun getInstance(): HuaweiApiAvailability = instance
    }
}
