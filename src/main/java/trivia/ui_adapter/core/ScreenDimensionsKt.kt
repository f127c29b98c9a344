/*
 * Registers one app-wide ScreenDimensions backed by the storage qualified "ui_prefs".
 */
package trivia.ui_adapter.core

import org.koin.core.qualifier.named
import org.koin.dsl.module

val screenDimensionsModule = module {
    single {
        ScreenDimensions(
            keyValueStorage = get(named("ui_prefs")),
        )
    }
}
