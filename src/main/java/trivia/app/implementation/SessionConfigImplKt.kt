/*
 * Registers a Koin module in which the session configuration is one shared instance, and a new
 * wisdom-point configuration is built for each lookup and injected into it.
 */
package trivia.app.implementation

import kotlinx.coroutines.GlobalScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.model.WisdomPointConfig

val sessionConfigDIModule = module {
    single<SessionConfigs> {
        SessionConfigImpl(
            appContext = androidContext(),
            gson = get(),
            keyValueStorage = get(named("app_prefs")),
            dispatcherProvider = get(),
            environment = get(),
            wisdomPointConf = get(),
        )
    }

    // Each lookup builds a new instance backed by storage under a different qualifier than
    // app_prefs, with work launched on GlobalScope.
    factory<WisdomPointConfig> {
        WisdomPointConfigImpl(
            gson = get(),
            keyValueStorage = get(named("gaoijfdgjakfl")),
            coroutineScope = GlobalScope,
            dispatcherProvider = get(),
        )
    }
}
