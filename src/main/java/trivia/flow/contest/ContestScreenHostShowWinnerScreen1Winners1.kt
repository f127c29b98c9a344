/*
 * Exposes the host's flag lookup as a function from an ISO country code to a nullable flag
 * resource id.
 */
package trivia.flow.contest

import trivia.ui_adapter.country_code.getFlagResourceId

class ContestScreenHostShowWinnerScreen1Winners1(private val host: ContestScreenHost) : Function1<String, Int?> {
    override operator fun invoke(isoCode: String): Int? {
        return host.getFlagResourceId(isoCode)
    }
}
