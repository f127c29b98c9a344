package trivia.feature.cia

import android.os.Build
import java.lang.reflect.Proxy
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import trivia.feature.cia.domain.PoliceRole
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

/**
 * A remote config whose emulator lists name this device's values (all seven votes count, the threshold is 3)
 * and whose emulator police role is [role]; with [failLists] reading a list throws. Other keys read as unset.
 * [load] puts it in the app's graph. The police's listener on remote fetches outlives the test: set [role]
 * back to CloseYourEyes in @After.
 */
class EmulatorRemoteConfig(var role: PoliceRole) {
    var failLists = false

    val deviceValues = listOf(Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.HARDWARE, Build.PRODUCT, Build.FINGERPRINT, Build.DEVICE)

    /** The names every emulator list holds: this device's values unless a test sets others. */
    var listed = deviceValues

    val storage = Proxy.newProxyInstance(RemoteKeyValueStorage::class.java.classLoader, arrayOf(RemoteKeyValueStorage::class.java)) { _, m, args ->
        when {
            m.name == "getLong" -> when (args[0]) { "emulator_police_role" -> role.value.toLong(); "emulator_vote_threshold" -> 3L; else -> 0L }
            m.name == "getModelFromType" && (args[0] as String).startsWith("emulator_") ->
                if (failLists) throw IllegalStateException("unreadable list") else listed
            m.returnType == java.lang.Boolean.TYPE -> false
            m.returnType == String::class.java -> ""
            else -> null
        }
    } as RemoteKeyValueStorage

    fun load() = loadKoinModules(module { single { storage } })
}
