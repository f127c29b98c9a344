/*
 * Registers a Koin module that binds KeyValueStorage to SharedPreferenceStorage instances, each
 * under its own string qualifier and backed by a named preference file. Most file names are built
 * from EnvironmentProvider.appId, which is fetched from the graph when a definition is first
 * resolved, so that provider must be registered before these are requested. Definitions declared
 * with single are built once and then reused, while factory ones create a fresh storage object on
 * every lookup.
 */
package trivia.plugin.sharedpref_storage

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.keyvalue_storage.KeyValueStorage

/**
 * Every definition calls androidContext(), so Koin must be started with an Android context or
 * resolution here fails.
 */
val keyValueStorageDIModule = module {
    // The file name is appId itself, with no suffix.
    single<KeyValueStorage>(qualifier = named("app_prefs")) {
        SharedPreferenceStorage(
            androidContext(),
            get<EnvironmentProvider>().appId,
        )
    }

    // Plain concatenation gives the same shape as the templates below: appId "app.id" yields
    // "app.id.gaoijfdgjakfl".
    factory<KeyValueStorage>(qualifier = named("gaoijfdgjakfl")) {
        SharedPreferenceStorage(
            androidContext(),
            get<EnvironmentProvider>().appId + ".gaoijfdgjakfl",
        )
    }

    // For appId "app.id" the file is "app.id.ui.prefs".
    single<KeyValueStorage>(qualifier = named("ui_prefs")) {
        SharedPreferenceStorage(
            androidContext(),
            "${get<EnvironmentProvider>().appId}.ui.prefs",
        )
    }

    // This factory and those through inbprtfs each append their own qualifier text to appId as the
    // file suffix.
    factory<KeyValueStorage>(qualifier = named("bprfs")) {
        SharedPreferenceStorage(
            androidContext(),
            "${get<EnvironmentProvider>().appId}.bprfs",
        )
    }

    factory<KeyValueStorage>(qualifier = named("bsprfs")) {
        SharedPreferenceStorage(
            androidContext(),
            "${get<EnvironmentProvider>().appId}.bsprfs",
        )
    }

    factory<KeyValueStorage>(qualifier = named("bprfs_sub")) {
        SharedPreferenceStorage(
            androidContext(),
            "${get<EnvironmentProvider>().appId}.bprfs_sub",
        )
    }

    factory<KeyValueStorage>(qualifier = named("bsprfs_sub")) {
        SharedPreferenceStorage(
            androidContext(),
            "${get<EnvironmentProvider>().appId}.bsprfs_sub",
        )
    }

    factory<KeyValueStorage>(qualifier = named("hbprfs")) {
        SharedPreferenceStorage(
            androidContext(),
            "${get<EnvironmentProvider>().appId}.hbprfs",
        )
    }

    factory<KeyValueStorage>(qualifier = named("hbsprfs")) {
        SharedPreferenceStorage(
            androidContext(),
            "${get<EnvironmentProvider>().appId}.hbsprfs",
        )
    }

    factory<KeyValueStorage>(qualifier = named("hbprfs_sub")) {
        SharedPreferenceStorage(
            androidContext(),
            "${get<EnvironmentProvider>().appId}.hbprfs_sub",
        )
    }

    factory<KeyValueStorage>(qualifier = named("hbsprfs_sub")) {
        SharedPreferenceStorage(
            androidContext(),
            "${get<EnvironmentProvider>().appId}.hbsprfs_sub",
        )
    }

    factory<KeyValueStorage>(qualifier = named("inbprtfs")) {
        SharedPreferenceStorage(
            androidContext(),
            "${get<EnvironmentProvider>().appId}.inbprtfs",
        )
    }

    // The file name "c_i" differs from the qualifier and carries no appId prefix, so it does not
    // change with the environment.
    single<KeyValueStorage>(qualifier = named("contest_info_prefs")) {
        SharedPreferenceStorage(
            androidContext(),
            "c_i",
        )
    }

    // From here on, most singles use the qualifier string as a fixed file name, without appId.
    single<KeyValueStorage>(qualifier = named("pdfsualisdjx")) {
        SharedPreferenceStorage(
            androidContext(),
            "pdfsualisdjx",
        )
    }

    single<KeyValueStorage>(qualifier = named("zspdiofwer")) {
        SharedPreferenceStorage(
            androidContext(),
            "zspdiofwer",
        )
    }

    // The preference file name is passed as the first definition parameter
    factory<KeyValueStorage>(qualifier = named("contest_pref")) {
        // Callers must pass a String as the first parameter, e.g. parametersOf("abc") gives file
        // "abc"; an empty parameter list or a non-String value throws at resolution.
        SharedPreferenceStorage(
            androidContext(),
            it.values[0] as String,
        )
    }

    single<KeyValueStorage>(qualifier = named("pxowritg")) {
        SharedPreferenceStorage(
            androidContext(),
            "pxowritg",
        )
    }

    single<KeyValueStorage>(qualifier = named("dldkjfgsk")) {
        SharedPreferenceStorage(
            androidContext(),
            "dldkjfgsk",
        )
    }

    single<KeyValueStorage>(qualifier = named("owieRPWIERP")) {
        SharedPreferenceStorage(
            androidContext(),
            "owieRPWIERP",
        )
    }

    // As with the other singles, the first lookup creates the instance, and it lives as long as
    // the Koin container.
    single<KeyValueStorage>(qualifier = named("ishpprf")) {
        SharedPreferenceStorage(
            androidContext(),
            "ishpprf",
        )
    }
}
