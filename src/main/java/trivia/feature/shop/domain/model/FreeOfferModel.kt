package trivia.feature.shop.domain.model

/**
 * Model of a free offer containing all the information regarding the user eligibility to claim
 * the offer, and the actual rewards to be granted upon claiming
 */
class FreeOfferModel {
    lateinit var campaignId: String
        private set

    lateinit var title: String
        private set

    lateinit var description: String
        private set

    lateinit var logo: String
        private set

    lateinit var link: String
        private set

    /**
     * Defaults to 0, so remaining is 0 until a value is assigned.
     */
    var allowedTotal: Long = 0
        private set

    /**
     * remaining is not clamped: a usage of 5 against a total of 3 gives -2.
     */
    var currentUsage: Long = 0
        private set

    lateinit var products: Map<String, Long>
        private set

    /**
     * How many times the user can still claim this offer
     * */
    val remaining: Long
        get() = allowedTotal - currentUsage

    companion object {
        @JvmStatic
        val doubleanswerKey = "doubleanswer"

        @JvmStatic
        val extralifeKey = "extralife"

        @JvmStatic
        val eliminationKey = "elimination"
    }
}
