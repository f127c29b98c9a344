/*
 * Holds the descriptive and timing data of one contest, and only contestId must be assigned before
 * it is read.
 */
package trivia.feature.contest.domain.model

class ContestMetaData {
    lateinit var contestId: String
    var time: Long = 0L
    var title: String? = null
    var subtitle: String? = null
    var prize: String? = null
    var sponsorUrl: String? = null
    var infoImageUrl: String? = null
    var sponsorImage: String? = null
    var sponsorButtonText: String? = null
    var sponsorText: String? = null
    var contestType: Int? = null
    var canJoinAfter: Long = 0L
    var totalQuestion: Int? = null
    var stageIndex: Int? = null
    var joinTime: Long = 0L
    var updateTime: Long = 0L

    /**
     * True only when totalQuestion is set and above zero, so null, 0 or a negative count gives
     * false.
     */
    fun hasQuestions(): Boolean = totalQuestion != null && totalQuestion!! > 0
}
