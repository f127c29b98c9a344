// Stand-in for Huawei AGConnect's options (not served by any registry): reads the values from the
// app's assets/agconnect-services.json as the real SDK does, by "section/key" path.
package com.huawei.agconnect

import android.content.Context
import org.json.JSONObject

class AGConnectOptionsBuilder {
    fun build(context: Context): AGConnectOptions {
        val json = runCatching {
            context.assets.open("agconnect-services.json").bufferedReader().use { JSONObject(it.readText()) }
        }.getOrNull()
        return AGConnectOptions(json)
    }
}

class AGConnectOptions internal constructor(private val json: JSONObject?) {
    fun getString(path: String): String? {
        var node: Any? = json
        for (part in path.split('/')) node = (node as? JSONObject)?.opt(part)
        return node as? String
    }
}
