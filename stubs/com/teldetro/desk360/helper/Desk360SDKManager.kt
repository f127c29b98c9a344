// Stand-in for the Desk360 support-desk SDK (not served by any registry): the desk's settings,
// built once and handed to Desk360SDK by initialize.
package com.teldetro.desk360.helper

import android.content.Context

class Desk360SDKManager private constructor(builder: Builder) {
    val appKey: String? = builder.appKey
    val appVersion: String? = builder.appVersion
    val languageCode: String? = builder.languageCode
    val platform: Platform = builder.platform
    val countryCode: String? = builder.countryCode
    var notificationToken: String? = null
        private set
    var deviceId: String? = null
        private set

    /** Makes these the settings of the desk that Desk360SDK opens. */
    fun initialize(notificationToken: String?, deviceId: String?) {
        this.notificationToken = notificationToken
        this.deviceId = deviceId
        Desk360SDK.manager = this
    }

    class Builder(context: Context) {
        internal var appKey: String? = null
        internal var appVersion: String? = null
        internal var languageCode: String? = null
        internal var platform: Platform = Platform.GOOGLE
        internal var countryCode: String? = null

        fun setAppKey(key: String) = apply { appKey = key }
        fun setAppVersion(version: String) = apply { appVersion = version }
        fun setLanguageCode(code: String) = apply { languageCode = code }
        fun setPlatform(platform: Platform) = apply { this.platform = platform }
        fun setCountryCode(code: String?) = apply { countryCode = code }
        fun build() = Desk360SDKManager(this)
    }
}
