/*
 * Registers the Huawei DynamicLinksHelper with Koin as a factory, so each injection builds a new
 * instance.
 */
package trivia.plugin.huawei_dynamic_links

import org.koin.dsl.module
import trivia.library.dynamic_links.DynamicLinksHelper

val huaweiDynamicLinkDIModule = module {
    factory<DynamicLinksHelper> { HuaweiDynamicLinksHelper(logger = get()) }
}
