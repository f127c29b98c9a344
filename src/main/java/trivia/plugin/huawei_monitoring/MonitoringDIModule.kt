/*
 * Registers one shared HuaweiMonitor as the Koin Monitor for every injection.
 */
package trivia.plugin.huawei_monitoring

import org.koin.dsl.module
import trivia.library.monitoring.Monitor

val huaweiMonitoringDIModule = module {
    single<Monitor> { HuaweiMonitor() }
}
