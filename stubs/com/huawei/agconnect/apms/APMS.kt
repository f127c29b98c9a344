// Stand-in for Huawei AGConnect APM (not served by any registry): holds the collection switch;
// nothing is measured or sent.
package com.huawei.agconnect.apms

class APMS private constructor() {
    var isCollectionEnabled: Boolean = true
        private set

    fun enableCollection(enable: Boolean) { isCollectionEnabled = enable }

    companion object {
        private val instance = APMS()

        @JvmStatic
        fun getInstance(): APMS = instance
    }
}
