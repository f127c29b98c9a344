/*
 * Koin module that creates a new GoogleAppReviewer on each request, using the key-value storage
 * qualified as app_prefs.
 */
package trivia.library.in_app_review

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.in_app_review.data.GoogleAppReviewer
import trivia.library.in_app_review.domain.AppReviewer

val appReviewDiModule = module {

    factory<AppReviewer> {
        GoogleAppReviewer(get(), get(), get(), get(named("app_prefs")))
    }
}
