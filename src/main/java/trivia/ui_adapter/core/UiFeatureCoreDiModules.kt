package trivia.ui_adapter.core

import org.koin.dsl.module

import trivia.ui_adapter.core.ad.AdConfigManager

val uiFeatureCoreDiModules = module {
    single {
        // One shared instance; each get() resolves a constructor argument from Koin by type. Its
        // remote ad settings are fetched from the first use on.
        AdConfigManager(get(), get(), get(), get(), get()).also { it.initialize() }
    }
}
