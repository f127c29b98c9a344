/*
 * Binds DynamicLinksHelper in Koin to a new FirebaseDynamicLinksHelper per request, with an
 * injected logger.
 */
package trivia.plugin.firebase_dynamic_links

import org.koin.dsl.module
import trivia.library.dynamic_links.DynamicLinksHelper

val firebaseDynamicLinkDIModule = module {
    factory<DynamicLinksHelper> { FirebaseDynamicLinksHelper(get()) }
}
