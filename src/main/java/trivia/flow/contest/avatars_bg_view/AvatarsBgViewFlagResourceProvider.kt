/*
 * Wraps getFlagResourceId as a function from country code to an optional resource id, using the
 * view's context.
 */
package trivia.flow.contest.avatars_bg_view

import trivia.ui_adapter.country_code.getFlagResourceId

internal class AvatarsBgViewFlagResourceProvider(
    private val view: AvatarsBgView,
) : (String) -> Int? {

    override fun invoke(countryCode: String): Int? {
        return getFlagResourceId(view.context, countryCode)
    }
}
