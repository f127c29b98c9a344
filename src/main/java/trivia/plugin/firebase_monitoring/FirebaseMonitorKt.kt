/*
 * Provides a Koin module that binds Monitor to one shared FirebaseMonitor instance.
 */
@file:JvmName("FirebaseMonitorKt")

package trivia.plugin.firebase_monitoring

import org.koin.core.module.Module
import org.koin.dsl.module
import trivia.library.monitoring.Monitor

public val firebaseMonitoringDIModule: Module = module {
    single<Monitor> { FirebaseMonitor() }
}
