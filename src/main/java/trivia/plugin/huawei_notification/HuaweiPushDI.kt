/*
 * Adds this plugin's Koin module to a Koin application that has already started.
 */
package trivia.plugin.huawei_notification

import org.koin.core.context.loadKoinModules

object HuaweiPushDI {

  fun loadModules() {
    loadKoinModules(module)
  }
}
