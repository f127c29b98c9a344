/*
 * Registers Koin singletons: a TriviaAppLogger served as OKLogger, and one TriviaEventTracker
 * built with the Android context.
 */
package trivia.plugin.logger

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.tracking.OKTracker

val loggerDIModule = module {
    single<OKLogger> {TriviaAppLogger(androidContext(),get())}
    // binds makes this single instance resolve for both OKTracker and OKScreenTracker requests.
    single { TriviaEventTracker(androidContext(),get(),get()) } binds arrayOf(OKTracker::class, OKScreenTracker::class)
}
